/*
 * Shows the pending-appointments tab of MyReserVationActivity. It reads its initial list from the
 * waitList argument and binds it to a ListView, or shows an empty message. It also registers
 * itself with the host, so later replies arrive through setRefresh_Wait. Tapping an item opens the
 * reservation detail screen through the host activity.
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
import com.gardetia.haian.adapters.main.reservation.WaitAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.reservation.ResSuccessInfo;

import java.util.ArrayList;
import java.util.List;

public class PrePareSeefoFragment extends BaseFragment implements AdapterView.OnItemClickListener,MyReserVationActivity.RefreshDataImp{
	private ListView lv_prepare;
	private LinearLayout lin_no_data;
	private TextView tv_no_data;
	private WaitAdapter waitAdapter;
	private List<ResSuccessInfo> waitList;
	private static final int REQUESTCODE=200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_preparesee, null);
		initView(view);
		setListener();
		return view;
	}

	private void initView(View view){
		waitList=new ArrayList<ResSuccessInfo>();
		// The argument list replaces the empty list created above; it may be null, which
		// setWaitList treats as empty.
		waitList=(List<ResSuccessInfo>) getArguments().getSerializable("waitList");
		lv_prepare=(ListView) view.findViewById(R.id.lv_prepare);
		lin_no_data=(LinearLayout) view.findViewById(R.id.lin_no_data);
		tv_no_data=(TextView) view.findViewById(R.id.tv_no_data);
		setWaitList();
	}
	
	private void setWaitList(){
		// The adapter is made once and notified afterwards, so updates must change the same list
		// instance it was built with.
		if (waitList != null && waitList.size()>0) {
			if (waitAdapter==null) {
				waitAdapter=new WaitAdapter(getActivity(), waitList);
				lv_prepare.setAdapter(waitAdapter);
			}else{
				waitAdapter.notifyDataSetChanged();
			}
			lv_prepare.setVisibility(View.VISIBLE);
			lin_no_data.setVisibility(View.GONE);
		}else{
			tv_no_data.setText("暂无就诊信息");
			lv_prepare.setVisibility(View.GONE);
			lin_no_data.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListener(){
		lv_prepare.setOnItemClickListener(this);
		((MyReserVationActivity) getActivity()).setRefresh(this, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),ReservationSuccessActivity.class);
		intent.putExtra("title","预约成功");
		intent.putExtra("resSuccessInfo", waitList.get(position));
		intent.putExtra("is_finish",false);
		intent.putExtra("img_pic", "http://203.0.113.10:8000/"+waitList.get(position).getHospitalPic());
		
		// Started from the activity rather than the fragment, so the result with code 200 reaches
		// MyReserVationActivity.onActivityResult, which reloads both lists.
		getActivity().startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void setRefresh_Wait(List<ResSuccessInfo> waitList) {
		if (this.waitList == null) {
			this.waitList=new ArrayList<ResSuccessInfo>();
		}
		// Copies into the existing list instead of assigning a new one, which keeps the adapter's
		// list in sync; a null input leaves the list empty.
		this.waitList.clear();
		int length=waitList == null ? 0 : waitList.size();
		if (waitList != null && length > 0) {
			for (int i = 0; i < length; i++) {
				this.waitList.add(waitList.get(i));
			}
		}
		setWaitList();
	}

	@Override
	public void setRefresh_His(List<ResSuccessInfo> histoyList) {
		histoyList.size();
	}
	
}
