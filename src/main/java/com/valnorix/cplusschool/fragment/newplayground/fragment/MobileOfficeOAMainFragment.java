/*
 * Builds the office OA home screen: a grid of shortcut tiles with unread badges, a list of
 * function categories that each show a four-column grid of child functions, and fixed tiles that
 * open the personal, issue and passage screens. onCreateView first binds the views and creates the
 * preference helper, then wires clicks and sends two signed requests keyed by the ROLE_ID and
 * schoolCode preferences. Their callbacks refill the shared topFunctions list behind
 * TopFunctionAdapter and install a new FunctionAdapter on the list. onResume asks for the
 * shortcuts again unless the refreshTokenNow flag is set. Clicks either resolve an Intent through
 * IntentRouter by function id or start an activity directly.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ab.http.e;
import com.ab.http.f;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeIssueListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;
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
 * 办公OA
 */

public class MobileOfficeOAMainFragment extends Fragment {

    /**
     * Host activity kept from onAttach. It is the Context for the preference helper, the requests,
     * the dialog, the adapters and the started activities, so all of these depend on onAttach
     * having run first.
     */
    private Activity activity;
    private ImageView returnView;
    private GridView functionGrid;
    private FrameLayout waitLayout;
    private LinearLayout manageLayout;
    private LinearLayout mineLayout;
    private LinearLayout issueLayout;
    private FrameLayout passageLayout;
    private ListView functionList;
    private SharePreferenceUtils prefs;
    /**
     * The same list instance is handed to TopFunctionAdapter in initViews. loadTopFunctions clears
     * and refills it in place instead of replacing it, so the adapter and the grid click handler
     * always index the same data.
     */
    private List<TopFunctionBean> topFunctions;
    private TopFunctionAdapter topAdapter;

    /**
     * Stores the attaching activity before any view work, because onCreateView and everything it
     * calls use this reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_main,null);
        // initViews must come first: setListeners and both loaders use the views, prefs and
        // topFunctions it creates. The two loaders run asynchronously, so either response may
        // arrive first.
        initViews(view);
        setListeners();
        loadFunctions();
        loadTopFunctions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing refreshTokenNow key reads as false, so the reload is skipped only while that
        // flag is explicitly true.
        if(!prefs.getBoolean("refreshTokenNow",false)) {
            loadTopFunctions();
        }

    }

    /**
     * Clears stored push entries for one function id, looks up every view, creates prefs and the
     * empty shortcut list with its adapter, and may prompt for a job number.
     */
    protected void initViews(View view){
        // 清除fId为51的推送消息
        WhereBuilder w = new WhereBuilder(JpushBean.class);
        w.equals("fId", "51");
        LiteOrmManager.deleteWhere(w);
        returnView = (ImageView) view.findViewById(R.id.iv_mobile_office_return);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        returnView.setVisibility(View.INVISIBLE);
        functionGrid = (GridView) view.findViewById(R.id.hlv_function);
        waitLayout = (FrameLayout) view.findViewById(R.id.fl_wait);
        manageLayout = (LinearLayout) view.findViewById(R.id.ll_manage);
        mineLayout = (LinearLayout) view.findViewById(R.id.ll_mine);
        issueLayout = (LinearLayout) view.findViewById(R.id.ll_yiti);
        passageLayout = (FrameLayout) view.findViewById(R.id.fl_fawen);
        functionList = (ListView) view.findViewById(R.id.lv_function);
        // prefs must exist before loadFunctions, loadTopFunctions and onResume, which all read
        // from it.
        prefs = new SharePreferenceUtils(activity);
        topFunctions = new ArrayList<>();
        topAdapter = new TopFunctionAdapter(activity,topFunctions);
        functionGrid.setAdapter(topAdapter);
        String cardNum = prefs.getString("ROLE_ID","");
        // When ROLE_ID equals one of these three values, the dialog asks for a replacement. The
        // dialog does not block, so onCreateView still sends both requests with the old value;
        // confirming the dialog then calls loadFunctions again.
        if("40368".equals(cardNum) || "40366".equals(cardNum) || "40363".equals(cardNum)){
            showJobNumberDialog();
        }

    }

    /**
     * Posts in_yhbh (ROLE_ID) and scode (schoolCode) to oaApiUrl plus getIndexQx, signing the
     * parameters first. Only the success callback acts; the finish and failure callbacks do
     * nothing, so the grid keeps whatever it showed before.
     */
    private void loadTopFunctions(){
        String url = AppConfig.oaApiUrl + ApiMethods.getIndexQx;
        f params = new f();
        params.a("in_yhbh",prefs.getString("ROLE_ID",""));
        params.a("scode",prefs.getString("schoolCode",""));
        // The second argument names the same two keys added above, in the same order.
        params = RequestSigner.signLoginRequest(params,"in_yhbh,scode");
        e.a(activity).a(url,false,params,
                new HttpCallback(activity,false) {
            @Override
            public void onSuccess(String content) {
                TopFunctionListBean topFunctionListBean = i.a(content, TopFunctionListBean.class);
                // A null result or null content leaves the previous shortcuts in place, but the
                // adapter is notified either way.
                if(topFunctionListBean != null && topFunctionListBean.getContent() != null){
                    // Clearing and refilling the shared list, rather than assigning a new one,
                    // keeps the adapter's reference valid.
                    topFunctions.clear();
                    topFunctions.addAll(topFunctionListBean.getContent());
                }
                topAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(String content) {

            }

            @Override
            public void onFailure(int errorNo, String content, Throwable t) {
            }
        });

    }

    /**
     * Same request pattern as loadTopFunctions, but sent to getUserQx with the key zgh instead of
     * in_yhbh. On success a new FunctionAdapter wraps the returned categories; on a null result
     * the list keeps its previous adapter. It is also called again after the job-number dialog is
     * confirmed.
     */
    protected void loadFunctions(){
        String url = AppConfig.oaApiUrl + ApiMethods.getUserQx;
        f params = new f();
        params.a("zgh",prefs.getString("ROLE_ID",""));
        params.a("scode",prefs.getString("schoolCode",""));
        params = RequestSigner.signLoginRequest(params,"zgh,scode");
        e.a(activity).a(url,false,params,
                new HttpCallback(activity,true) {
                    @Override
                    public void onSuccess(String content) {
                        FunctionListBean functionListBean = i.a(content,FunctionListBean.class);
                        if(functionListBean != null &&functionListBean .getContent() != null){
                            functionList.setAdapter(new FunctionAdapter(functionListBean.getContent()));
                        }

                    }
                });
    }

    /**
     * Cancellation and outside touches are both disabled, so confirming is the only way to close
     * the dialog. The entered text, even if empty, is written to ROLE_ID, which every later
     * request reads.
     */
    private void showJobNumberDialog(){
        final CustomEditTextDialog dialog = new CustomEditTextDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitleText("输入教工号");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setHintText("请输入教工号");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, dismisses the dialog, stores the text, then reloads the
                // function list with the new ROLE_ID.
                DeviceUtils.hideKeyboardForView(v);
                dialog.dismissDialog();
                MobileOfficeOAMainFragment.this.prefs.put("ROLE_ID",dialog.getInputText());
                loadFunctions();
            }
        });
        dialog.showDialog();
    }

    /**
     * Wires the shortcut grid, the five fixed tiles and the return button to their targets.
     */
    protected void setListeners(){
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same topFunctions list that TopFunctionAdapter renders, so
                // the tapped tile and the looked-up id match. A null Intent from IntentRouter
                // means the tap does nothing.
                int fID = topFunctions.get(position).getFucID();
                Intent intent = IntentRouter.getInstance(activity).getIntent(fID);
                if(intent != null){
                    startActivity(intent);
                }
            }
        });
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyMobileOfficeActivity.class);
                // The wait, manage and mine tiles open the same activity and differ only in this
                // index extra: 1, 2 and 0.
                intent.putExtra("index",1);
                startActivity(intent);
            }
        });

        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyMobileOfficeActivity.class);
                intent.putExtra("index",2);
                startActivity(intent);
            }
        });

        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyMobileOfficeActivity.class);
                intent.putExtra("index",0);
                startActivity(intent);
            }
        });

        issueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MobileOfficeIssueListActivity.class);
                startActivity(intent);
            }
        });

        passageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MobileOfficePassageListActivity.class);
                startActivity(intent);
            }
        });

        // Finishes the whole host activity, not only this fragment.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                activity.finish();
            }
        });
    }



    /**
     * One row per category, showing the category icon and name above a four-column RecyclerView of
     * that category's child functions. The child grid uses MobileOfficeMainActivity.MyAdapter, not
     * the MyAdapter declared below.
     */
    private class FunctionAdapter extends BaseAdapter{

        private List<FunctionBean> functions;

        public FunctionAdapter(List<FunctionBean> functions){
            this.functions = functions;
        }

        @Override
        public int getCount() {
            return functions.size();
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
            FunctionViewHolder holder = null;
            final FunctionViewHolder holderRef;

            // A new row inflates the layout and caches its views in a holder stored as the tag. A
            // recycled row reuses that holder, so the child grid's layout manager and animator are
            // set only once per row view.
            if(convertView == null){
                holder = new FunctionViewHolder();
                convertView = View.inflate(MobileOfficeOAMainFragment.this.activity, R.layout.mobile_office_function_item,null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_function_icon);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_function_type);
                holder.childList = (RecyclerView) convertView.findViewById(R.id.rlv_mobile_office_shiwu);
                holder.childList.setLayoutManager(new GridLayoutManager(MobileOfficeOAMainFragment.this.activity, 4));
                holder.childList.setItemAnimator(new DefaultItemAnimator());
                convertView.setTag(holder);
            }else {
                holder = (FunctionViewHolder) convertView.getTag();
            }
            // A non-empty new_url is loaded as a remote image; otherwise icon_xh is mapped through
            // IconMapper to a bundled resource.
            if(!TextUtils.isEmpty(functions.get(position).getNew_url())){
                GlideImageLoader.getInstance().displayImageDefault(MobileOfficeOAMainFragment.this.activity,functions.get(position).getNew_url(),holder.iconView);
            }else {
                GlideImageLoader.getInstance().displayImageDefault(MobileOfficeOAMainFragment.this.activity, IconMapper.getIconResId(functions.get(position).getIcon_xh()), holder.iconView);
            }
            holder.typeView.setText(functions.get(position).getMi_name());
            final List<FunctionBean> data = functions.get(position).getData();
            // A fresh child adapter is built on every call, including for recycled rows, so a
            // reused row never shows the previous category's children.
            final MobileOfficeMainActivity.MyAdapter adapter = new MobileOfficeMainActivity.MyAdapter(MobileOfficeOAMainFragment.this.activity,data);
            holder.childList.setAdapter(adapter);

            // The anonymous listener needs a final reference, but holder is assigned in both
            // branches, so it is copied here.
            holderRef = holder;
            adapter.setItemClickListener(new MobileOfficeMainActivity.MyAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(View itemView) {
                    // Finds the tapped cell's position inside this row's child grid and uses it to
                    // index this row's data list.
                    int pos = holderRef.childList.getChildPosition(itemView);
                    // Only children with issend == 1 are opened, through IntentRouter with fi_id
                    // as a string and the child name. Any other value shows a toast saying the
                    // feature is under development.
                    if(data.get(pos).getIssend()==1) {
                        int fi_id = data.get(pos).getFi_id();
                        String miName = data.get(pos).getMi_name();
                        IntentRouter.getInstance(activity).open(fi_id + "", miName);
                    }else{
                        ToastHelper.getInstance().showToast(MobileOfficeOAMainFragment.this.activity,"该功能正在开发!");
                    }
                }
            });

            return convertView;
        }

        class FunctionViewHolder{
            private ImageView iconView;
            private TextView typeView;
            private RecyclerView childList;
        }
    }

    /**
     * Both onCreateViewHolder and onBindViewHolder delegate to the public createHolder and
     * bindHolder. The adapter itself is the click listener for every item view and forwards the
     * clicked view, not its position, to itemClickListener.
     */
    public static class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener{
        private LayoutInflater inflater;
        private List<FunctionBean> functions;
        private Context context;
        private OnChildClickListener itemClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardViewHolder viewHolder = (CardViewHolder) holder;

            bindHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CardViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mobile_office_main_item, null, false);
            // All item views share this adapter as their OnClickListener, so a listener must work
            // out the position from the view it receives.
            view.setOnClickListener(this);
            return new CardViewHolder(view);
        }

        /**
         * Sets the title, then applies the same icon rule as FunctionAdapter: a non-empty new_url
         * is loaded as a remote image, otherwise icon_xh is mapped through IconMapper.
         */
        public void bindHolder(CardViewHolder holder, int position) {
            holder.title.setText(functions.get(position).getMi_name());
            if(!TextUtils.isEmpty(functions.get(position).getNew_url())){
                GlideImageLoader.getInstance().displayImageDefault(context, functions.get(position).getNew_url(), holder.icon);
            }else {
                GlideImageLoader.getInstance().displayImageDefault(context, IconMapper.getIconResId(functions.get(position).getIcon_xh()), holder.icon);
            }
        }




        @Override
        public int getItemCount() {
            return this.functions.size();
        }

        @Override
        public void onClick(View v) {
            // Without a registered listener, item clicks are ignored.
            if (itemClickListener != null)
                itemClickListener.onChildClick(v);
        }

        public interface OnChildClickListener {
            void onChildClick(View view);
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView title;

            public CardViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_mobile_office_item_ficon);
                title = (TextView) itemView.findViewById(R.id.tv_mobile_office_item_fname);

            }
        }
    }

    /**
     * Renders the shortcut tiles from the list it shares with the fragment, so a
     * notifyDataSetChanged after the fragment refills that list is enough to redraw them.
     */
    private class TopFunctionAdapter extends BaseAdapter{

        private List<TopFunctionBean> topFunctions;
        private Context context;

        public TopFunctionAdapter(Context context,List<TopFunctionBean> topFunctions){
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
            TopFunctionViewHolder holder = null;
            if(convertView == null){
                holder = new TopFunctionViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_main_top_item,null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.msgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
                convertView.setTag(holder);
            }else{
                holder = (TopFunctionViewHolder) convertView.getTag();
            }
            // The badge shows only when isNotice is 1 and the count is positive. For example, 150
            // shows "99+", 7 shows "7", and 0 hides it. Every hidden case also resets the text to
            // "0", so a recycled tile never keeps the count of the tile it showed before.
            if(topFunctions.get(position).getIsNotice() == 1){
                int num = topFunctions.get(position).getBadgeValue();
                if(num > 0){
                    if(num > 99){
                        holder.msgNum.setText("99+");
                    }else {
                        holder.msgNum.setText(num + "");
                    }
                    holder.msgNum.setVisibility(View.VISIBLE);

                }else{
                    holder.msgNum.setVisibility(View.GONE);
                    holder.msgNum.setText("0");
                }

            }else {
                holder.msgNum.setVisibility(View.GONE);
                holder.msgNum.setText("0");
            }

            // The iconID is mapped to a bundled resource and boxed as an Integer, which Glide
            // loads as a resource id. The image is center-cropped, and the placeholder shows until
            // it loads.
            Glide.with(activity).load(Integer.valueOf(IconMapper.getIconResId(topFunctions.get(position).getIconID())))
                    .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.school_icon_jing))
                    .into(holder.icon);
            holder.title.setText(topFunctions.get(position).getTitle());
            return convertView;
        }

        class TopFunctionViewHolder{
            private ImageView icon;
            private TextView title;
            private TextView msgNum;
        }
    }
}
