/*
 * Draws a bus route as a snake-shaped track on a SurfaceView and moves live bus markers along it.
 * The track has five horizontal rows joined by four vertical links, and the links alternate
 * between the right and left edges. A distance along the route is scaled to a pixel distance along
 * that path, and one of nine segment branches turns it into x,y. When the surface is created,
 * sizes and bitmaps are set up and the track is drawn. A single worker thread then posts a message
 * every 5 seconds; the handler turns each one into a getData request, and the reply refills
 * busList and redraws the whole frame.
 */
package com.valnorix.cplusschool.bus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.bean.Bus;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurViewTrack extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Static, so it is shared by every instance: destroying any one surface stops the poll loop of
	 * all of them. It is set true in the constructor and again each time a surface is created.
	 */
	public static boolean running = false;
	private SurfaceHolder surfaceHolder;// 画布容器
	private Paint paint;
	private ExecutorService executor;
	private int viewWidth;
	private int viewHeight;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	private Bitmap dotBitmap;
	private Bitmap busRightBitmap;
	private Bitmap busLeftBitmap;
	/**
	 * Vertical gap between two rows of the track, set in surfaceCreated to a fifth of the height
	 * left after one margin.
	 */
	private int stationSpacing = 0;
	/**
	 * Pixel length of the whole path: five rows of viewWidth - 2*margin plus four vertical links
	 * of stationSpacing. Route distances are scaled into this range.
	 */
	private int trackLength;
	/**
	 * Pixels per unit of stationAway, recomputed by drawStations on each frame as trackLength /
	 * totalDistance. drawTrack reuses it for the buses, so drawStations must run before them in a
	 * frame.
	 */
	private float pixelsPerKm;
	private int margin=180;
	private float scale;
	private int textSize=40;
	private Context context;
	private ArrayList<SiteBusBean> siteList = new ArrayList<SiteBusBean>();
	/**
	 * Running totals of stationAway starting from index 0, so entry i is the sum of entries 0..i.
	 * Filled once and then reused; a bus's sortNum minus one indexes it.
	 */
	private ArrayList<Float> cumulativeDistances = new ArrayList<Float>();
	private ArrayList<Bus> busList = new ArrayList<Bus>();
	private e httpClient;
	private String  deviceGroupId;
	/**
	 * Gate for building cumulativeDistances. drawStations clears it once the totals exist.
	 */
	private boolean needsDistances = false;
	private float totalDistance;

	/**
	 * The context must be an Activity, because it is cast to read display metrics and to build the
	 * response handler. Margin and text size come from dimension resources and replace the field
	 * defaults. The view is placed above its window on a transparent surface format.
	 */
	public SurViewTrack(Context context, ArrayList<SiteBusBean> list, String deviceGroupId, float totalDistance) {
		super(context);
		this.siteList = list;
		this.deviceGroupId = deviceGroupId;
		this.totalDistance = totalDistance;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Scales against a 1080x1920 reference and takes the tighter axis. A 720x1280 display
		// gives min(0.667, 0.667) ≈ 0.667, so an offset of 20*scale becomes Math.round(13.3) = 13
		// pixels.
		scale = Math.min(displayMetrics.widthPixels / 1080f, displayMetrics.heightPixels / 1920f);
		Resources r = getResources();
		
		running = true;
		this.context = context;
		surfaceHolder = this.getHolder();// 获取画布
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.addCallback(this); // 加入SurfaceHolder.Callback
		paint = new Paint(); // 画笔
		setFocusable(true);
		textSize = context.getResources().getDimensionPixelOffset(R.dimen.message_content_font);
		margin = (int) r.getDimension(R.dimen.x100);
		httpClient = e.a(context);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 绘制背景和轨道
		drawFrame();
		// The layout numbers depend on the view's size, so they are computed here rather than in
		// the constructor.
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();
		//计算间距
		this.stationSpacing = (viewHeight - margin) / 5;
		//计算轨道长度
		this.trackLength = ((viewWidth - margin * 2) * 5 + stationSpacing * 4);
		dotBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yuandd);
		startBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.startbig);
		endBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.endbig);
		busRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_right);
		busLeftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bus_left);
		drawTrack(siteList);

		// Set only after the first drawTrack, so the running totals are first built on the redraw
		// that follows a reply. The size check in drawStations stops them from being built again
		// when the surface is recreated.
		this.needsDistances = true;

		running = true;
		// A new single-thread executor is made for each created surface, and it is given only the
		// one poll task.
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
		executor.execute(pollTask);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// shutdownNow() interrupts the poll loop's sleep, so the loop exits at once.
		running = false;
		if(!executor.isShutdown()){
			executor.shutdownNow();
		}
		// Drops any poll message still queued, so queued messages do not start another getData
		// after the surface is gone.
		uiHandler.removeMessages(0);
	}

	/**
	 * Paints the background and the grid in one lock/unlock pass. If lockCanvas returns null,
	 * nothing is drawn.
	 */
	private void drawFrame() {
		try {
			Canvas canvas = surfaceHolder.lockCanvas();// 获取画布
			if (null != canvas) {
				canvas.drawColor(Color.rgb(245,245,245));
				drawGrid(canvas, paint);
				surfaceHolder.unlockCanvasAndPost(canvas);// 解锁画布
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return true;
	}

	/**
	 * Each group of four floats is one line (x0,y0,x1,y1), nine lines in all. Five rows alternate
	 * with four links; the links after rows 0 and 2 are on the right edge, and those after rows 1
	 * and 3 are on the left. The segment branches in drawStationMarker and drawBus assume this
	 * path.
	 */
	private void  drawGrid(Canvas canvas, Paint paint){
		float[] pts = { margin, margin, viewWidth - margin, margin,
						viewWidth - margin, margin, viewWidth - margin, margin+ stationSpacing,
						viewWidth - margin, margin+ stationSpacing, margin, margin+ stationSpacing,
						margin, margin+ stationSpacing, margin, margin+ stationSpacing*2,
						margin, margin+ stationSpacing*2, viewWidth - margin, margin+ stationSpacing*2,
						viewWidth - margin, margin+ stationSpacing*2, viewWidth - margin, margin+ stationSpacing*3 ,
						viewWidth - margin, margin+ stationSpacing*3, margin, margin+ stationSpacing*3,
						margin, margin+ stationSpacing*3, margin,margin+stationSpacing*4,
						margin,margin+stationSpacing*4, viewWidth - margin, margin+ stationSpacing*4
		};
		paint.setColor(Color.rgb(189, 189, 189));
		paint.setStrokeWidth(6);
		canvas.drawLines(pts, paint);
	}

	/**
	 * Places markers only for the intermediate stations; drawTrack shows the first and last with
	 * the start and end bitmaps. A marker's position is the sum of stationAway from index 1 up to
	 * its own index, times pixelsPerKm. Example: stationAway values 0, 1.2 and 0.8 with
	 * totalDistance 2.0 and trackLength 5520 give 2760, so only index 1 is drawn, at 3312. A
	 * stationAway that is not a number throws, and drawTrack's catch ends that frame's drawing.
	 */
	private void drawStations(Canvas canvas, Paint paint, ArrayList<SiteBusBean> list) {
		pixelsPerKm = trackLength/totalDistance;
		float cumulativeSum = 0f;
		float distanceSum = 0f;
		for(int i=1; i<list.size() - 1; i++){
			float distance = Float.parseFloat(list.get(i).getStationAway());
			distanceSum = distanceSum + distance;
			int currentPosition = (int) (pixelsPerKm * distanceSum);
			drawStationMarker(canvas,paint,currentPosition,list.get(i).getSitename());
		}
		// Built once. With the same list the totals are 0, 1.2 and 2.0; unlike the marker loop
		// above, they include index 0's stationAway.
		if(needsDistances && cumulativeDistances.size()==0){
			for(int i=0; i<list.size(); i++){
				float distance = Float.parseFloat(list.get(i).getStationAway());
				cumulativeSum = cumulativeSum + distance;
				cumulativeDistances.add(cumulativeSum);
			}
			needsDistances = false;
		}
	}

	/**
	 * Finds a point's segment from its pixel distance along the path. Odd branches are rows: rows
	 * 0, 2 and 4 run left to right, and rows 1 and 3 run right to left. Even branches are the
	 * vertical links. Each row branch stops 50 pixels before the row's end, so points in that
	 * stretch take the next link branch, and positions at or past trackLength - 50 draw nothing.
	 * With row 880 and spacing 280, location 1000 is at least 830 and below 1160, so it goes to
	 * the second branch at y = 1000 - 880 + margin.
	 */
	private void drawStationMarker(Canvas canvas, Paint paint, int currentPosition,
			String sitename) {
		// The track position is already in screen pixels.
		int location = currentPosition;
		// 第一段
		if (location < (viewWidth-margin*2-50)) {
			canvas.drawBitmap(dotBitmap, margin - Math.round(20*scale) + location, margin - dotBitmap.getHeight() / 2, paint);
			drawStationLabel(sitename, canvas , paint, margin - Math.round(20*scale) + location, margin - dotBitmap.getHeight() / 2);
		// 第二段
		} else if (location < (viewWidth-margin*2+stationSpacing)) {
			canvas.drawBitmap(dotBitmap, viewWidth - margin - Math.round(30*scale), location - (viewWidth-margin*2) + margin, paint);
			drawTopLabel(sitename, canvas , paint, viewWidth - margin - Math.round(30*scale), location - (viewWidth-margin*2) + margin);
		//第三段
		} else if (location < ((viewWidth-margin*2)*2+stationSpacing-50)) {
			canvas.drawBitmap(dotBitmap, viewWidth - margin -(location-(viewWidth-margin*2+stationSpacing)), margin+stationSpacing-dotBitmap.getHeight() / 2, paint);
			drawStationLabel(sitename, canvas , paint, viewWidth - margin -(location-(viewWidth-margin*2+stationSpacing)), margin+stationSpacing-dotBitmap.getHeight() / 2);
		//第四段
		} else if (location < ((viewWidth-margin*2)*2+stationSpacing*2)) {
			canvas.drawBitmap(dotBitmap,margin - Math.round(30*scale), margin+stationSpacing+(location-((viewWidth-margin*2)*2+stationSpacing)),paint);
			drawBottomLabel(sitename, canvas , paint, margin - Math.round(30*scale),margin+stationSpacing+(location-((viewWidth-margin*2)*2+stationSpacing)));
		//第五段
		} else if (location < ((viewWidth-margin*2)*3+stationSpacing*2-50)) {
			canvas.drawBitmap(dotBitmap, margin+(location-((viewWidth-margin*2)*2+stationSpacing*2)),margin+stationSpacing*2-dotBitmap.getHeight() / 2,paint);
			drawStationLabel(sitename, canvas , paint, margin+(location-((viewWidth-margin*2)*2+stationSpacing*2)),margin+stationSpacing*2-dotBitmap.getHeight() / 2);
		//第六段
		} else if (location < ((viewWidth-margin*2)*3+stationSpacing*3)) {
			canvas.drawBitmap(dotBitmap, viewWidth-margin - Math.round(30*scale),margin+stationSpacing*2+(location-((viewWidth-margin*2)*3+stationSpacing*2)),paint);
			drawTopLabel(sitename, canvas , paint,  viewWidth - margin - Math.round(30*scale),margin+stationSpacing*2+(location-((viewWidth-margin*2)*3+stationSpacing*2)));
		//第七段
		} else if (location < ((viewWidth-margin*2)*4+stationSpacing*3-50)) {
			canvas.drawBitmap(dotBitmap, viewWidth-margin-(location-((viewWidth-margin*2)*3+stationSpacing*3)),margin+stationSpacing*3-dotBitmap.getHeight() / 2,paint);
			drawStationLabel(sitename, canvas , paint,  viewWidth-margin-(location-((viewWidth-margin*2)*3+stationSpacing*3)),margin+stationSpacing*3-dotBitmap.getHeight() / 2);
			//第八段
		} else if (location < ((viewWidth-margin*2)*4+stationSpacing*4)) {
			canvas.drawBitmap(dotBitmap, margin-Math.round(30*scale), margin+stationSpacing*3+(location-((viewWidth-margin*2)*4+stationSpacing*3)), paint);
			drawBottomLabel(sitename, canvas , paint,  margin-Math.round(30*scale), margin+stationSpacing*3+(location-((viewWidth-margin*2)*4+stationSpacing*3)));
		//第九段
		} else if (location < ((viewWidth-margin*2)*5+stationSpacing*4-50)) {
			canvas.drawBitmap(dotBitmap, margin+(location-((viewWidth-margin*2)*4+stationSpacing*4)), margin+stationSpacing*4-dotBitmap.getHeight() / 2, paint);
			drawStationLabel(sitename, canvas , paint, margin+(location-((viewWidth-margin*2)*4+stationSpacing*4)), margin+stationSpacing*4-dotBitmap.getHeight() / 2);
		}
	}

	/**
	 * Fixed near the top-left corner, where the start bitmap sits.
	 */
	private void drawStartLabel(String sitename, Canvas canvas,
			Paint paint) {
		paint.setColor(Color.rgb(85, 85, 85));
		canvas.drawText(sitename,
				margin - Math.round(45*scale),
				margin + Math.round(45*scale), paint);
	}

	/**
	 * Fixed near the bottom-right corner, matching the end bitmap on the last row.
	 */
	private void drawEndLabel(String sitename, Canvas canvas,
			Paint paint) {
		paint.setColor(Color.rgb(85, 85, 85));
		canvas.drawText(sitename,
				viewWidth - margin - Math.round(45*scale),
				margin + (stationSpacing*4) + Math.round(45*scale), paint);
	}

	/**
	 * Puts the name below a dot on a row, offset by 95*scale.
	 */
	private void drawStationLabel(String sitename, Canvas canvas,
			Paint paint, int x, int y) {
		paint.setColor(Color.rgb(85, 85, 85));
		canvas.drawText(sitename,x - Math.round(30*scale), y + Math.round(95*scale), paint);
	}

	private void drawWhiteLabel(String sitename, Canvas canvas,
			Paint paint, int x, int y) {
		paint.setColor(Color.WHITE);
		// Switches to the smaller font and leaves it set. drawTrack restores textSize at the start
		// of each frame, so station labels keep their size.
		paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.message_content_fontsmall));
		canvas.drawText(sitename,x, y, paint);
	}

	private void drawTopLabel(String sitename, Canvas canvas,
			Paint paint, int positionX, int positionY) {
		paint.setColor(Color.rgb(85, 85, 85));
		canvas.drawText(sitename,positionX - Math.round(60*scale), positionY + Math.round(25*scale)+dotBitmap.getHeight(), paint);
	}
	private void drawBottomLabel(String sitename, Canvas canvas,
			Paint paint, int positionX, int positionY) {
		paint.setColor(Color.rgb(85, 85, 85));
		canvas.drawText(sitename,positionX - Math.round(50*scale), positionY + Math.round(25*scale)+dotBitmap.getHeight(), paint);
	}

	/**
	 * Asks for the bus locations of deviceGroupId, and the handler's onDataReceived parses the
	 * reply. The Activity cast means the view must have been built from an Activity.
	 */
	public void getData() {
		CommonRequestParams nparams = new CommonRequestParams("getBusLocation");
		nparams.put("schoolCode", "sdmu");
		nparams.put("deviceGroupId", deviceGroupId);
		String url = AppConfig.cplusApiUrl;
		httpClient.a(url,nparams,new BaseResponseHandler((Activity) context, false, nparams) {
			@Override
			public void onDataReceived(String content) {
				LogUtils.logError("SurView", content);
				try {
					JSONObject json = new JSONObject(content);
					// A "data" value of exactly [] leaves busList and the screen unchanged, so
					// buses from the last non-empty reply stay drawn. An empty array written any
					// other way is caught by the length check below.
					if (!"[]".equals(Function.getInstance().getString(json, "data"))) {
						JSONArray array = json.getJSONArray("data");
						if (array.length() > 0) {
							// Cleared before refilling, so each non-empty reply replaces all buses
							// rather than adding to them.
							busList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = (JSONObject) array.get(i);
								Bus bus = new Bus();
								bus.setDisendlength(Function.getInstance().getString(object, "disendlength"));
								bus.setDisendtim(Function.getInstance().getString(object, "disendtim"));
								// Read as a number because drawTrack subtracts it from a
								// cumulative distance.
								bus.setDisnextlength(Function.getInstance().getDouble(object, "disnextlength"));
								bus.setDisnexttim(Function.getInstance().getString(object, "disnexttim"));
								bus.setShowBus(Function.getInstance().getInteger(object, "showBus"));
								bus.setNextStationName(Function.getInstance().getString(object, "nextStationName"));
								bus.setSortNum(Function.getInstance().getString(object, "sortNum"));
								bus.setTrip(Function.getInstance().getString(object, "trip"));
								busList.add(bus);
							}
							drawTrack(siteList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Redraws the full frame in one canvas lock: background, grid, start and end bitmaps with
	 * their labels, station markers, then buses. drawStations must come before the bus loop,
	 * because it sets pixelsPerKm and may fill cumulativeDistances. list.get(0) needs at least one
	 * station; with exactly one, it serves as both the start and the end label.
	 */
	private void drawTrack(ArrayList<SiteBusBean> list) {
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas();
			if (null != canvas) {
				canvas.drawColor(Color.rgb(245, 245, 245));
				drawGrid(canvas, paint);
				canvas.drawBitmap(startBitmap, margin - Math.round(30*scale),margin - dotBitmap.getHeight() / 2 - Math.round(20*scale), paint);
				canvas.drawBitmap(endBitmap, viewWidth - margin - Math.round(30*scale),margin + (stationSpacing * 4) - dotBitmap.getHeight() / 2 - Math.round(20*scale), paint);
				// Restores the text size, since drawWhiteLabel changed it on the previous frame.
				paint.setTextSize(textSize);
				drawStartLabel(list.get(0).getSitename(), canvas,paint);
				drawEndLabel(list.get(list.size() -1).getSitename(), canvas,paint);
				drawStations(canvas, paint, list);
				//判断是否显示车的位置
				if(busList.size() > 0 && cumulativeDistances.size() > 0){
					for (int i = 0; i < busList.size(); i++) {
						if(busList.get(i).getShowBus() == 1){
							// Treats sortNum as a 1-based index into cumulativeDistances and
							// places the bus disnextlength before that total. Example: totals 0,
							// 1.2 and 2.0 with sortNum 3 and disnextlength 0.5 give 1.5, and 1.5
							// times 2760 is 4140 pixels, which lands in the seventh branch. A
							// sortNum outside the list throws, and the catch stops the remaining
							// buses.
							double busDistance = (cumulativeDistances.get(Integer.parseInt(busList.get(i).getSortNum()) - 1)) - (busList.get(i).getDisnextlength());
							int currentPosition = (int) (busDistance * pixelsPerKm);
							drawBus(canvas, paint, currentPosition, busList.get(i).getTrip());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlocking in finally releases the surface and shows the partial frame even when an
			// exception ends drawing early.
			if (null != canvas) {
				surfaceHolder.unlockCanvasAndPost(canvas);// 解锁并显示画布
			}
		}
	}
	/**
	 * Uses the same segment branches as drawStationMarker, drawing a bus bitmap with its trip text
	 * in white. busLeftBitmap is used on the right-edge links (the second and sixth branches), and
	 * busRightBitmap everywhere else. A null trip becomes an empty string before it reaches
	 * drawText.
	 */
	private void drawBus(Canvas canvas, Paint paint, int currentPosition,String line) {
		if(line == null || "".equals(line)){
			line = "";
		}
		int location = currentPosition;
		//第一段
		if (location < (viewWidth-margin*2-50)) {
			canvas.drawBitmap(busRightBitmap, margin - Math.round(20*scale) + location, margin - busRightBitmap.getHeight(), paint);
			drawWhiteLabel(line, canvas , paint,  margin + Math.round(30*scale) + location, margin - busRightBitmap.getHeight()/2);
		//第二段
		} else if (location < (viewWidth-margin*2+stationSpacing)) {
			canvas.drawBitmap(busLeftBitmap, viewWidth -margin - busLeftBitmap.getWidth() + Math.round(25*scale), location - (viewWidth-margin*2) + margin, paint);
			drawWhiteLabel(line, canvas , paint,  viewWidth -margin - busLeftBitmap.getWidth()  + Math.round(30*scale), location - (viewWidth-margin*2) + margin + busLeftBitmap.getHeight()/2);
		//第三段
		} else if (location < ((viewWidth-margin*2)*2+stationSpacing-50)) {
			canvas.drawBitmap(busRightBitmap, viewWidth - margin -(location-(viewWidth-margin*2+stationSpacing)), margin+stationSpacing-busRightBitmap.getHeight(),paint);
			drawWhiteLabel(line, canvas , paint,  viewWidth - margin -(location-(viewWidth-margin*2+stationSpacing)) + Math.round(50*scale), margin+stationSpacing-busRightBitmap.getHeight() / 2);
		//第四段
		} else if (location < ((viewWidth-margin*2)*2+stationSpacing*2)) {
			canvas.drawBitmap(busRightBitmap,margin-Math.round(20*scale), margin+stationSpacing+(location-((viewWidth-margin*2)*2+stationSpacing))-busRightBitmap.getHeight() / 2,paint);
			drawWhiteLabel(line, canvas , paint,  margin+Math.round(30*scale), margin+stationSpacing+(location-((viewWidth-margin*2)*2+stationSpacing)));
			//第五段
		} else if (location < ((viewWidth-margin*2)*3+stationSpacing*2-50)) {
			canvas.drawBitmap(busRightBitmap,margin+(location-((viewWidth-margin*2)*2+stationSpacing*2)),margin+stationSpacing*2-busRightBitmap.getHeight(),paint);
			drawWhiteLabel(line, canvas , paint,  margin+(location-((viewWidth-margin*2)*2+stationSpacing*2)) + Math.round(50*scale),margin+stationSpacing*2-busRightBitmap.getHeight() / 2);
		//第六段
		} else if (location < ((viewWidth-margin*2)*3+stationSpacing*3)) {
			canvas.drawBitmap(busLeftBitmap, viewWidth-margin - busLeftBitmap.getWidth() + Math.round(25*scale),margin+stationSpacing*2+(location-((viewWidth-margin*2)*3+stationSpacing*2)),paint);
			drawWhiteLabel(line, canvas , paint,  viewWidth-margin - busLeftBitmap.getWidth()  + Math.round(30*scale), margin+stationSpacing*2+(location-((viewWidth-margin*2)*3+stationSpacing*2)) + busLeftBitmap.getHeight()/2);
		//第七段
		} else if (location < ((viewWidth-margin*2)*4+stationSpacing*3-50)) {
			canvas.drawBitmap(busRightBitmap, viewWidth-margin-(location-((viewWidth-margin*2)*3+stationSpacing*3)),margin+stationSpacing*3-busRightBitmap.getHeight(),paint);
			drawWhiteLabel(line, canvas , paint,  viewWidth-margin-(location-((viewWidth-margin*2)*3+stationSpacing*3)) +  Math.round(50*scale), margin+stationSpacing*3-busRightBitmap.getHeight() / 2);
			//第八段
		} else if (location < ((viewWidth-margin*2)*4+stationSpacing*4)) {
			canvas.drawBitmap(busRightBitmap,margin-Math.round(20*scale),margin+stationSpacing*3+(location-((viewWidth-margin*2)*4+stationSpacing*3))-busRightBitmap.getHeight() / 2,paint);
			drawWhiteLabel(line, canvas , paint, margin + Math.round(30*scale),margin+stationSpacing*3+(location-((viewWidth-margin*2)*4+stationSpacing*3)));
			//第九段
		} else if (location < ((viewWidth-margin*2)*5+stationSpacing*4-50)) {
			canvas.drawBitmap(busRightBitmap,margin+(location-((viewWidth-margin*2)*4+stationSpacing*4)),margin+stationSpacing*4-busRightBitmap.getHeight(),paint);
			drawWhiteLabel(line, canvas , paint,  margin+(location-((viewWidth-margin*2)*4+stationSpacing*4)) +  Math.round(50*scale), margin+stationSpacing*4-busRightBitmap.getHeight() / 2);
		}
	}

	/**
	 * Built by the no-argument Handler constructor during construction, so handleMessage runs on
	 * the looper of the thread that created the view. This moves each poll from the worker thread
	 * onto that thread before getData runs.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getData();
			}
		}
	};
	/**
	 * Runs on the executor's worker thread and only posts messages; it never touches the canvas.
	 */
	private Runnable pollTask = new Runnable() {

		@Override
		public void run() {
		// The first request is sent at once, then one every 5000 ms until running is false or the
		// worker is interrupted.
		while (running) {
			Message message = new Message();
			message.what = 0;
			uiHandler.sendMessage(message);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Returning on interrupt lets shutdownNow stop this task even if another instance
				// has set the shared running flag true again.
				return;
			}
		}
		}
	};
}
