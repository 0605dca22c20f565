/*
 * Shows the list of past appointments handed in through the histoyList fragment argument. It
 * switches between the list and a no-data panel depending on whether there are entries. It
 * registers with the hosting MyReserVationActivity as the history refresher, so later
 * setRefresh_His calls replace the contents and redraw. Tapping an entry that is not cancelled
 * opens its success details.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.reservation.HistoryAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.reservation.ResSuccessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已就诊列表
 */
public class AlreadySeeFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyReserVationActivity.RefreshDataImp {

    private ListView lv_prepare;
    private HistoryAdapter historyAdapter;
    private LinearLayout lin_no_data;
    private List<ResSuccessInfo> histoyList;
    private TextView tv_no_data;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preparesee, null);
        initView(view);
        setListener();
        return view;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        histoyList = new ArrayList<>();
        // The argument may be absent, leaving the field null; setHisList then shows the no-data
        // panel, and setRefresh_His creates a list before filling it.
        histoyList = (List<ResSuccessInfo>) getArguments().getSerializable("histoyList");
        lv_prepare = (ListView) view.findViewById(R.id.lv_prepare);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        setHisList();
    }

    /**
     * 设置历史记录
     */

    private void setHisList() {
        if (null != histoyList && histoyList.size() > 0) {
            // The adapter is created once, on the first non-empty list, and keeps that same list
            // object, so later refreshes change it in place and only notify.
            if (null == historyAdapter) {
                historyAdapter = new HistoryAdapter(getActivity(), histoyList);
                lv_prepare.setAdapter(historyAdapter);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
            lv_prepare.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setText("暂无就诊信息");
            lv_prepare.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Also registers with the host activity, passing null for the waiting-list slot; the host
        // must be a MyReserVationActivity or the cast in the next statement fails.
        lv_prepare.setOnItemClickListener(this);
        ((MyReserVationActivity) getActivity()).setRefresh(null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Entries whose isCancel is "1" are ignored; others open the details screen with is_finish
        // true and the hospital picture path appended to a fixed server address.
        if (!"1".equals(histoyList.get(position).getIsCancel())) {
            Intent intent = new Intent(getActivity(), ReservationSuccessActivity.class);
            intent.putExtra("title", "预约成功");
            intent.putExtra("resSuccessInfo", histoyList.get(position));
            intent.putExtra("is_finish", true);
            intent.putExtra("img_pic", "http://203.0.113.10:8000/" + histoyList.get(position).getHospitalPic());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void setRefresh_Wait(List<ResSuccessInfo> waitList) {

    }

    @Override
    public void setRefresh_His(List<ResSuccessInfo> hisList) {
        if (null == histoyList) {
            histoyList = new ArrayList<>();
        }
        // Copies into the existing list rather than replacing it, because the adapter holds this
        // object; a null or empty input leaves it empty and shows the no-data panel.
        histoyList.clear();
        if (null != hisList && hisList.size() > 0) {
            int size = hisList.size();
            for (int i = 0; i < size; i++) {
                histoyList.add(hisList.get(i));
            }
        }
        setHisList();
    }
}
