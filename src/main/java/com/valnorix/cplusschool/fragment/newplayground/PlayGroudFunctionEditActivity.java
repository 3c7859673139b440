/*
 * Screen for picking and ordering up to eight favorite functions. onCreate calls init, getData and
 * setListener in that order: init sets up the views and empty lists, getData creates the adapters,
 * loads data from FunctionDataManager and adds one tab per group, and setListener needs those
 * adapters. The top grid holds the chosen list and supports dragging to reorder. The bottom grid
 * shows every title and function; tapping add copies a function into the chosen list and stores
 * its flat index in mPosition, so that removing it can unselect it again. The tabs and the bottom
 * grid's scroll position follow each other, and leaving edit mode saves the chosen list.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class PlayGroudFunctionEditActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText, editButton;
    private RecyclerView commonRecyclerView;
    private TabLayout tabLayout;
    private RecyclerView allRecyclerView;
    private PlayGroudFunctionCommonAdapter commonAdapter;
    private PlayGroudFunctionAllAdapter allAdapter;
    private List<FunctionBean> commonList;
    private List<FunctionGroupBean> groupList;
    private List<FunctionBean> allList;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;
    private boolean editMode;
    private GridLayoutManager gridLayoutManager;
    /**
     * Cap on the chosen list; it is checked only when adding from the full grid.
     */
    private final int maxCommonItems = 8;
    /**
     * Flat-list index of the title row the tab currently points at. Together with
     * selectedGroupIndex, it lets the scroll listener tell when a group boundary has been crossed.
     */
    private int selectedItemIndex;
    private int selectedGroupIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_groud_function_edit);
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("全部应用");
        editButton = (TextView) findViewById(R.id.tv_edit);

        commonRecyclerView = (RecyclerView) findViewById(R.id.rlv_common_list);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        allRecyclerView = (RecyclerView) findViewById(R.id.rlv_all_list);
        //关闭item变化动画
        ((SimpleItemAnimator) allRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        commonList = new ArrayList<>();
        groupList = new ArrayList<>();
        allList = new ArrayList<>();
    }

    @Override
    protected void getData() {
        super.getData();
        commonAdapter = new PlayGroudFunctionCommonAdapter(commonList);
        commonRecyclerView.setAdapter(commonAdapter);
        commonRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The manager's custom list already carries mPosition for entries found in the flat list;
        // the remove handler indexes allList by that value.
        FunctionDataManager dataManager = new FunctionDataManager();
        List<FunctionBean> allList = dataManager.getAllFunctions();
        commonList.addAll(dataManager.getCustomFunctions());
        if (allList != null) {
            this.allList.addAll(allList);
        }

        // Tabs come from a separate read of the same preference, so their order matches the group
        // order in the flat list.
        List<FunctionGroupBean> groupList = dataManager.getGroupList();
        if (groupList != null) {
            this.groupList.addAll(groupList);
        }
        for (int i = 0; i < this.groupList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(this.groupList.get(i).getAg_name());
            tabLayout.addTab(tab);
        }


        allAdapter = new PlayGroudFunctionAllAdapter(this.allList);
        allRecyclerView.setAdapter(allAdapter);
        gridLayoutManager = new GridLayoutManager(this, 4);
        // Title rows span all four columns, while function cells take one column each.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return PlayGroudFunctionEditActivity.this.allList.get(i).isTtile() ? 4 : 1;
            }
        });
        allRecyclerView.setLayoutManager(gridLayoutManager);

        if(this.allList.size() > 0){
            // Posted so that it runs after layout, when the views at positions 0 and 1 exist and
            // can be measured.
            allRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateLastItemHeight();
                }
            });

        }





    }

    /**
     * Pads the last cell so the final group can reach the top. The space left is the screen height
     * minus the status bar minus the last group's height: its title row plus 1 divider pixel, plus
     * rows of four cells rounded up. For example, with 1800 px available, a 61 px title and 6
     * functions in 200 px cells, the group takes 61 + 2*200 = 461 px. The last cell then becomes
     * 1339 px plus its vertical padding plus 20.
     */
    private void updateLastItemHeight() {

        /***
         * 加高最后一个item，使最后一组也能滚动到顶部
         */

        //屏幕可用高度
        int totalHeight = ScreenUtils.getScreenHeight(this) - DeviceUtils.getStatusBarHeight(this);
        //分组标题高度
        int itemTitleHeight = gridLayoutManager.findViewByPosition(0).getHeight() + 1; //item 分割线高度
        //如果第一组有item
        List<FunctionBean> firstGroupFunctions = groupList.get(0).getSds_coded();
        if (firstGroupFunctions != null && firstGroupFunctions.size() > 0) {
            //第一个功能item
            View itemView = gridLayoutManager.findViewByPosition(1);
            int itemHeight = itemView.getHeight(); //item cell高度
            List<FunctionBean> list = groupList.get(groupList.size() - 1).getSds_coded();
            int rowNum = list.size() / 4;
            if(list.size() % 4 > 0){
                rowNum++;
            }
            int viewSize = itemTitleHeight + rowNum * itemHeight;
            if (viewSize < totalHeight) {
                int target = totalHeight - viewSize;
                target = target + itemView.getPaddingTop() + itemView.getPaddingBottom();
                allAdapter.setLastItemHeight(target + 20);
                // The rebind of the last position is posted so that it runs outside the current
                // layout pass.
                allRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        allAdapter.notifyItemChanged(allList.size() - 1);
                    }
                });
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();


        // 开启拖拽

        dragCallback = new ItemDragAndSwipeCallback(commonAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(commonRecyclerView);
        commonAdapter.enableDragItem(itemTouchHelper);


        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_jian:
                        // The flat entry at the stored mPosition is unselected and refreshed
                        // before the chosen entry is removed, so its add button shows the
                        // unselected state again.
                        FunctionBean bean = commonList.get(position);
                        allList.get(bean.getmPosition()).setSelected(false);
                        allAdapter.notifyItemChanged(bean.getmPosition());
                        commonList.remove(position);
                        commonAdapter.notifyItemRemoved(position);
                        break;
                    default:
                        break;
                }
            }
        });
        allAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_add:
                        // Ignoring functions that are already chosen keeps the chosen list free of
                        // duplicates.
                        if (allList.get(position).isSelected()) {
                            return;
                        }
                        if(commonList.size()<maxCommonItems) {
                            allList.get(position).setSelected(true);
                            allAdapter.notifyItemChanged(position);
                            FunctionBean bean = allList.get(position);
                            // Both lists share the same bean object; mPosition records its place
                            // in the flat list so that a later removal can find it.
                            bean.setmPosition(position);
                            commonList.add(bean);
                            commonAdapter.notifyItemInserted(commonList.size() - 1);
                        }else{
                            ToastHelper.getInstance().showToast(PlayGroudFunctionEditActivity.this,"最多收藏"+maxCommonItems+"应用");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The indicator move is posted. The group's title row is then found by matching
                // ag_id to ai_id and scrolled to the top with zero offset.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setScrollPosition(position,0,true);
                    }
                });
                FunctionGroupBean bean = groupList.get(position);
                int index = -1;
                for (int i = 0; i < allList.size(); i++) {
                    if (bean.getAg_id() == allList.get(i).getAi_id()) {
                        index = i;
                        break;
                    }
                }
                if(index>-1){
                    final int finalIndex = index;
                    allRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            gridLayoutManager.scrollToPositionWithOffset(finalIndex, 0);
                        }
                    });
                }
                // Stored so the scroll listener can compare later scrolling against this title
                // row; it stays -1 if no title matched.
                selectedItemIndex = index;
                selectedGroupIndex = position;


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        allRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int index = -1;
                // Scrolling down: when the first visible row is a title, the tab moves to that
                // group. This happens once per title row, because selectedItemIndex then equals
                // that row.
                if(dy>0) {
                    int firstVisibileIndex = gridLayoutManager.findFirstVisibleItemPosition();
                    FunctionBean bean = allList.get(firstVisibileIndex);
                    if (bean.isTtile()) {
                        for (int i = 0; i < groupList.size(); i++) {
                            if (bean.getAi_id() == groupList.get(i).getAg_id()) {
                                index = i;
                                break;
                            }
                        }

                        if (index > -1) {
                            if (selectedItemIndex != firstVisibileIndex) {
                                selectedItemIndex = firstVisibileIndex;
                                selectedGroupIndex = index;
                                tabLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabLayout.setScrollPosition(selectedGroupIndex, 0, true);
                                    }
                                });
                            }
                        }
                    }
                }else if(dy < 0){
                    // Scrolling up: once the first visible row lies above the current group's
                    // title, the tab steps back one group and selectedItemIndex moves to that
                    // group's title, so each boundary crossed steps again. For example, with
                    // titles at 0, 9 and 20 and the tab on 20, a first visible row of 15 moves the
                    // tab to group 1 and selectedItemIndex to 9. At group 0 nothing changes.
                    int firstVisibileIndex = gridLayoutManager.findFirstVisibleItemPosition();
                    if(firstVisibileIndex < selectedItemIndex){
                        int subIndex = selectedGroupIndex-1;
                        if(subIndex>-1){
                            selectedGroupIndex = subIndex;
                            tabLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    tabLayout.setScrollPosition(selectedGroupIndex,0,true);
                                }
                            });
                            FunctionGroupBean groupBean = groupList.get(subIndex);
                            for (int i = 0; i < allList.size(); i++) {
                                if (groupBean.getAg_id() == allList.get(i).getAi_id()) {
                                    selectedItemIndex = i;
                                    break;
                                }
                            }
                        }


                    }

                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode only changes the label, while leaving it saves the chosen
                // list through a new manager. Both adapters then rebind fully so that their
                // edit-only buttons appear or hide.
                if(!editMode){
                    editMode = true;
                    editButton.setText("完成");
                }else{
                    editMode = false;
                    editButton.setText("编辑");
                    new FunctionDataManager().saveCustomFunctions(commonList);
                }
                allAdapter.setEditMode(editMode);
                commonAdapter.setEditMode(editMode);
                commonAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
