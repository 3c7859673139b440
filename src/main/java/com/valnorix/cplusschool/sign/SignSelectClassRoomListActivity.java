/*
 * Lets the user pick a classroom in two steps and returns it to the caller. getData sends
 * getBuildOrClassInfo with bm 0 and shows the result as floors. Tapping a floor calls
 * loadClassRooms with that entry's out_dm, which repeats the same action with bm set to that code
 * and fills the classroom list. Tapping a classroom finishes the screen with RESULT_OK and the
 * classroom's code and name as extras. Each list field is replaced together with a fresh adapter,
 * so click positions index the same list the rows were drawn from.
 */
package com.valnorix.cplusschool.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sign.bean.SignClassRoomBean;
import com.valnorix.cplusschool.sign.bean.SignClassRoomListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择教室 列表
 */
public class SignSelectClassRoomListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ListView floorListView;
    private ListView classRoomListView;
    /**
     * Replaced, not mutated, on each load; the click listeners read these fields at click time, so
     * they must change together with the adapter they feed.
     */
    private List<SignClassRoomBean> floorList;
    private List<SignClassRoomBean> classRoomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_select_class_room_list);
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        floorListView = findViewById(R.id.lv_floors);
        classRoomListView = findViewById(R.id.lv_classrooms);
        titleText.setText("选择教室");

        floorList = new ArrayList<>();
        classRoomList = new ArrayList<>();
    }

    @Override
    protected void getData() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBuildOrClassInfo");
        // bm 0 asks for the first level; loadClassRooms uses the same action with a floor's code
        // in bm.
        params.put("bm",0);
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                SignClassRoomListBean classRoomListBean = i.a(rspContent,SignClassRoomListBean.class);
                // If parsing yields nothing or no data, the floor list keeps whatever adapter it
                // had, which on the first load means no rows.
                if (classRoomListBean != null && classRoomListBean.getData() != null){
                    floorList = classRoomListBean.getData();
                    floorListView.setAdapter(new RoomListAdapter(floorList));
                }
            }
        });
    }

    /**
     * 加载教室列表
     * @param dm 所选楼层的代码
     */
    private void loadClassRooms(String dm){
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBuildOrClassInfo");
        params.put("bm",dm);
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                // Installing an empty list before parsing ensures that a failed or empty response
                // for the new floor does not leave the previous floor's rooms on screen or
                // clickable.
                classRoomList = new ArrayList<>();
                classRoomListView.setAdapter(new RoomListAdapter(classRoomList));
                SignClassRoomListBean classRoomListBean = i.a(rspContent,SignClassRoomListBean.class);
                if (classRoomListBean != null && classRoomListBean.getData() != null){
                    // The field and the adapter are set from the same parsed list so a tap's index
                    // maps to the row that was drawn.
                    classRoomList = classRoomListBean.getData();
                    classRoomListView.setAdapter(new RoomListAdapter(classRoomList));
                }
            }
	});
    }

    @Override
    protected void setListener() {
        super.setListener();
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // floorList was set at the same moment as the floor adapter, so this position
                // picks the entry the user saw.
                String dm = floorList.get(position).getOut_dm();
                loadClassRooms(dm);
            }
        });

        classRoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = classRoomList.get(i).getOut_name();
                String dm = classRoomList.get(i).getOut_dm();
                // The caller gets out_dm under classRoomId and out_name under classRoomName,
                // together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("classRoomId",dm);
                intent.putExtra("classRoomName",name);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Shared by both levels; each row shows only the entry's out_name.
     */
    private class RoomListAdapter extends BaseAdapter{

        private List<SignClassRoomBean> items;

        public RoomListAdapter(List<SignClassRoomBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RoomViewHolder holder;
            // Rows are recycled: a new view and holder are made only when none is passed in,
            // otherwise the stored holder is reused and just its text is reset.
            if (view == null){
                holder = new RoomViewHolder();
                view = View.inflate(SignSelectClassRoomListActivity.this,R.layout.sign_select_class_room_list_item,null);
                holder.descView = view.findViewById(R.id.tv_des);
                view.setTag(holder);
            }else{
                holder = (RoomViewHolder) view.getTag();
            }
            holder.descView.setText(items.get(i).getOut_name());
            return view;
        }

        class RoomViewHolder{
            private TextView descView;
        }
    }
}
