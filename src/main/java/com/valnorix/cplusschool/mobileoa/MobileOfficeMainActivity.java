/*
 * Builds the mobile-office home screen: a top grid of shortcut functions with optional badge
 * counts, and a list of function sections, each holding a four-column grid of items. The
 * topFunctions list is created in init and shared with TopFunctionAdapter, so loadTopFunctions
 * refills that same list in place and notifies the adapter. getData instead builds a new
 * FunctionSectionAdapter from each response. ROLE_ID from preferences is the user value sent in
 * both requests; for three role values a dialog asks for a teacher number, overwrites ROLE_ID and
 * reruns both loads. onCreate runs init, setListener and getData, and onResume then makes the
 * first top-grid load and repeats it on every return to the screen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.IconMapper;
import com.valnorix.cplusschool.mobileoa.http.IntentRouter;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.FunctionBean;
import com.valnorix.cplusschool.mobileoa.bean.FunctionListBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionListBean;
import com.valnorix.cplusschool.widget.CustomEditTextDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:MobileOfficeMainActivity
 * @PackageName:com.valnorix.cplusschool.mobileoa
 * @Description: 移动办公主页
 */
public class MobileOfficeMainActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private GridView functionGrid;
    private FrameLayout waitLayout;
    private LinearLayout manageLayout;
    private LinearLayout mineLayout;
    private LinearLayout yitiLayout;
    private FrameLayout fawenLayout;
    private TextView waitMsgText;
    private ListView functionList;
    private SharePreferenceUtils prefs;
    private TextView fawenMsgText;
    private TextView yitiMsgText;
    /**
     * The same list instance is held by topAdapter, so it must be changed in place (clear/addAll)
     * rather than reassigned, or the grid would keep showing the old list.
     */
    private List<TopFunctionBean> topFunctions;
    private TopFunctionAdapter topAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        loadTopFunctions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_main);
        // init must run first because setListener attaches to the views it finds and getData reads
        // prefs, which init creates.
        init();
        setListener();
        getData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void init() {
        super.init();
        // 清除 fId 为 51 的推送记录
        WhereBuilder whereBuilder = new WhereBuilder(JpushBean.class);
        whereBuilder.equals("fId", "51");
        if (whereBuilder != null) {
            LiteOrmManager.deleteWhere(whereBuilder);
        }
        ivReturn = (ImageView) findViewById(R.id.iv_mobile_office_return);
        functionGrid = (GridView) findViewById(R.id.hlv_function);
        waitLayout = (FrameLayout) findViewById(R.id.fl_wait);
        manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
        mineLayout = (LinearLayout) findViewById(R.id.ll_mine);
        yitiLayout = (LinearLayout) findViewById(R.id.ll_yiti);
        fawenLayout = (FrameLayout) findViewById(R.id.fl_fawen);
        waitMsgText = (TextView) findViewById(R.id.tv_wait_msg_num);
        functionList = (ListView) findViewById(R.id.lv_function);
        fawenMsgText = (TextView) findViewById(R.id.tv_fawen_msg_num);
        yitiMsgText = (TextView) findViewById(R.id.tv_yiti_msg_num);
        // prefs has to exist before getData and before the first onResume, since both requests
        // read ROLE_ID and schoolCode from it.
        prefs = new SharePreferenceUtils(this);

        topFunctions = new ArrayList<>();
        // The adapter is bound to an empty list first, so the grid stays blank until
        // loadTopFunctions receives a response.
        topAdapter = new TopFunctionAdapter(this, topFunctions);
        functionGrid.setAdapter(topAdapter);
        // 这几个角色需手动输入教工号
        String roleId = prefs.get("ROLE_ID", "");
        if ("40368".equals(roleId) || "40366".equals(roleId) || "40363".equals(roleId)) {
            promptTeacherId();
        }

    }

    /**
     * Sends the stored ROLE_ID as in_yhbh with the school code, and the key list passed to
     * signLoginRequest repeats those parameter names in the order they were added.
     */
    private void loadTopFunctions() {
        String url = AppConfig.oaApiUrl + ApiMethods.getIndexQx;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_yhbh", prefs.get("ROLE_ID", ""));
        params.a("scode", prefs.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_yhbh,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(MobileOfficeMainActivity.this, false) {
            @Override
            public void onSuccess(String result) {
                TopFunctionListBean topList = i.a(result, TopFunctionListBean.class);
                // When the result or its content is null the previous entries are kept, but
                // notifyDataSetChanged still runs; an empty content list clears the grid.
                if (topList != null && topList.getContent() != null) {
                    topFunctions.clear();
                    topFunctions.addAll(topList.getContent());
                }
                topAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        super.getData();
        // Asks for the user's function sections, sending the same ROLE_ID under the key zgh
        // instead of in_yhbh.
        String url = AppConfig.oaApiUrl + ApiMethods.getUserQx;
        com.ab.http.f params = new com.ab.http.f();
        params.a("zgh", prefs.get("ROLE_ID", ""));
        params.a("scode", prefs.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "zgh,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(MobileOfficeMainActivity.this, true) {
            @Override
            public void onSuccess(String result) {
                FunctionListBean functionList = i.a(result, FunctionListBean.class);
                // Without usable content the ListView keeps whatever adapter it already had, which
                // on the first load means none.
                if (functionList != null && functionList.getContent() != null) {
                    // The local variable functionList shadows the ListView field, so the field is
                    // reached through the qualified MobileOfficeMainActivity.this.
                    MobileOfficeMainActivity.this.functionList.setAdapter(new FunctionSectionAdapter(functionList.getContent()));
                }
            }
        });

    }

    /**
     * The dialog can be closed neither by touching outside nor by back, so only the confirm button
     * ends it. Whatever text was entered, empty included, replaces ROLE_ID.
     */
    private void promptTeacherId() {
        final CustomEditTextDialog dialog = new CustomEditTextDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("输入教工号");
        dialog.setCancelable(false);
        dialog.setHint("请输入教工号");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                DeviceUtils.hideKeyboardForView(v);
                dialog.dismiss();
                // The new value is stored before the two reloads so both requests read it from
                // prefs.
                prefs.put("ROLE_ID", dialog.getInputText());
                getData();
                loadTopFunctions();
            }
        });
        dialog.show();
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes topFunctions directly, the same list the grid adapter counts.
                // When IntentRouter.route returns null the click does nothing.
                int fucID = topFunctions.get(position).getFucID();
                Intent intent = IntentRouter.with(MobileOfficeMainActivity.this).route(fucID);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // The waiting, manage and mine entries all open MyMobileOfficeActivity and differ only in
        // the "index" extra: 1, 2 and 0.
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });

        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });

        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        yitiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MobileOfficeIssueListActivity.class);
                startActivity(intent);
            }
        });

        fawenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MobileOfficePassageListActivity.class);
                startActivity(intent);
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Renders one row per section. getItem returns null and getItemId returns 0, so any click
     * handling must index sections by position.
     */
    private class FunctionSectionAdapter extends BaseAdapter {
        private List<FunctionBean> sections;

        public FunctionSectionAdapter(List<FunctionBean> sections) {
            super();
            this.sections = sections;
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionHolder holder = null;
            // A row view is inflated, and its GridLayoutManager (four columns) and animator set,
            // only once; recycled rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                holder = new SectionHolder();
                convertView = View.inflate(MobileOfficeMainActivity.this, R.layout.mobile_office_function_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_function_type);
                holder.recycler = (RecyclerView) convertView.findViewById(R.id.rlv_mobile_office_shiwu);
                holder.recycler.setLayoutManager(new GridLayoutManager(MobileOfficeMainActivity.this, 4));
                holder.recycler.setItemAnimator(new DefaultItemAnimator());
                convertView.setTag(holder);
            } else {
                holder = (SectionHolder) convertView.getTag();
            }
            // With a non-empty new_url the icon comes from GlideImageLoader, given the URL, the
            // locally mapped icon and school_icon_jing. Otherwise Glide loads the mapped local
            // resource with school_icon_jing as placeholder.
            if (!TextUtils.isEmpty(sections.get(position).getNew_url())) {
                GlideImageLoader.getInstance().displayImage(MobileOfficeMainActivity.this, sections.get(position).getNew_url(), IconMapper.map(sections.get(position).getIcon_xh()), R.mipmap.school_icon_jing, holder.icon);
            } else {
                Glide.with(MobileOfficeMainActivity.this).load(IconMapper.map(sections.get(position).getIcon_xh())).apply(new RequestOptions().placeholder(R.mipmap.school_icon_jing)).into(holder.icon);
            }
            holder.title.setText(sections.get(position).getMi_name());
            final List<FunctionBean> data = sections.get(position).getData();
            // A new MyAdapter is built on every bind, including recycled rows, so each row's grid
            // always shows its current section's data.
            final MyAdapter adapter = new MyAdapter(MobileOfficeMainActivity.this, data);
            holder.recycler.setAdapter(adapter);
            // A final copy of the holder is needed for the anonymous listener to capture it.
            final SectionHolder current = holder;
            adapter.setItemClickListener(new MyAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(View v) {
                    // MyAdapter hands back only the clicked view, so its position in this row's
                    // recycler is looked up to index data. Items with issend equal to 1 open
                    // through IntentRouter with fi_id as a string and the item name; any other
                    // value only shows a toast.
                    int index = current.recycler.getChildPosition(v);
                    if (data.get(index).getIssend() == 1) {
                        int fiId = data.get(index).getFi_id();
                        String name = data.get(index).getMi_name();
                        IntentRouter.with(MobileOfficeMainActivity.this).open(fiId + "", name);
                    } else {
                        ToastHelper.getInstance().showToast(MobileOfficeMainActivity.this, "该功能正在开发!");
                    }
                }
            });
            return convertView;

        }


        class SectionHolder {
            private ImageView icon;
            private TextView title;
            private RecyclerView recycler;
        }

    }

    /**
     * Holds the same list as the activity's topFunctions field, so count and content follow
     * loadTopFunctions without a new adapter.
     */
    private class TopFunctionAdapter extends BaseAdapter {
        private List<TopFunctionBean> topFunctions;
        private Context context;

        public TopFunctionAdapter(Context context, List<TopFunctionBean> topFunctions) {
            super();
            this.topFunctions = topFunctions;
            this.context = context;
        }

        @Override
        public int getCount() {
            return topFunctions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopViewHolder holder = null;
            if (convertView == null) {
                holder = new TopViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_main_top_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.msgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
                convertView.setTag(holder);
            } else {
                holder = (TopViewHolder) convertView.getTag();
            }
            // A badge is shown only when isNotice is 1 and the value is positive, for example 5
            // shows "5" and 150 shows "99+". Otherwise it is hidden and reset to "0", so a
            // recycled view never keeps an earlier badge.
            if (topFunctions.get(position).getIsNotice() == 1) {
                int badgeValue = topFunctions.get(position).getBadgeValue();
                if (badgeValue > 0) {
                    if (badgeValue > 99) {
                        holder.msgNum.setText("99+");
                    } else {
                        holder.msgNum.setText(badgeValue + "");
                    }
                    holder.msgNum.setVisibility(View.VISIBLE);
                } else {
                    holder.msgNum.setVisibility(View.GONE);
                    holder.msgNum.setText("0");
                }
            } else {
                holder.msgNum.setVisibility(View.GONE);
                holder.msgNum.setText("0");
            }
            // The icon always comes from the local resource mapped from iconID, center-cropped,
            // with school_icon_jing as placeholder.
            Glide.with(MobileOfficeMainActivity.this).load(IconMapper.map(topFunctions.get(position).getIconID())).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.school_icon_jing)).into(holder.icon);
            holder.title.setText(topFunctions.get(position).getTitle());
            return convertView;
        }

        class TopViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView msgNum;
        }
    }


    /**
     * Static adapter for the item grid inside each section. The adapter itself is the click
     * listener of every item view and forwards the clicked view, not a position, so callers
     * resolve the index themselves.
     */
    public static class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private ItemClickListener clickListener = null;
        private List<FunctionBean> items;

        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Relies on onCreateViewHolder always returning an ItemHolder, which inflateHolder
            // does.
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public MyAdapter(Context context, List<FunctionBean> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        public ItemHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mobile_office_main_item, null, false);
            // Every item view shares this adapter as its OnClickListener, and onClick passes the
            // view to clickListener.
            view.setOnClickListener(this);
            return new ItemHolder(view);
        }

        public void bindHolder(ItemHolder holder, int position) {
            holder.name.setText(items.get(position).getMi_name());
            // A mapped icon of 0 means no local resource; then only new_url is used through
            // displayImageDefault. With a mapped icon and a URL, that icon serves as both fallback
            // images for the remote load.
            int iconRes = IconMapper.map(items.get(position).getIcon_xh());
            if (iconRes != 0) {
                if (!TextUtils.isEmpty(items.get(position).getNew_url())) {
                    GlideImageLoader.getInstance().displayImage(context, items.get(position).getNew_url(), iconRes, iconRes, holder.icon);
                } else {
                    Glide.with(context).load(iconRes).apply(new RequestOptions().placeholder(R.mipmap.school_icon_jing)).into(holder.icon);
                }
            } else {
                GlideImageLoader.getInstance().displayImageDefault(context, items.get(position).getNew_url(), holder.icon);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            // The listener is set after construction, so clicks before setItemClickListener, or
            // with it unset, are ignored.
            if (clickListener != null)
                clickListener.onItemClicked(v);
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView name;

            public ItemHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_mobile_office_item_ficon);
                name = (TextView) itemView.findViewById(R.id.tv_mobile_office_item_fname);
            }

        }

        public interface ItemClickListener {
            public void onItemClicked(View view);
        }

    }

}
