/*
 * Shows the signed-in user's doctors in a pull-to-refresh list and filters them by keyword as the
 * search box is edited. Network callbacks from ListMYDoctor and SearchMYDoctor post Messages to
 * MainHandler, which runs on the main thread. MainHandler fills the MYDoctorManager singleton
 * list, and DoctorsAdapter reads rows straight from that list. A resume or pull-to-refresh sets
 * isReset and zeroes start, so the next list result replaces the rows. Scrolling to the end loads
 * again from start, and those rows are appended.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.MYDoctorEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.ListMYDoctor;
import com.elmelor.dyy.friend.http.daoimpl.SearchMYDoctor;
import com.elmelor.dyy.friend.manager.MYDoctorManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;

import java.io.Serializable;
import java.util.List;

/**
 * The activity is its own click, item-click, last-item and text-change listener, so the list and
 * the search box both call back into it.
 */
public class MyCenterDoctorAct extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,TextWatcher{
	private ImageView img_tou,img_tou2;
	private TextView txt_tou;
	private DoctorsAdapter mAdapter;
	private PullToRefreshListView list_my_doctor;
	private BitmapUtils  bitmapUtils;
	
	private EditText edit_search_doctor2;
	public String mEerrString;

	

	/**
	 * start1 only counts finished list refreshes; nothing in this class reads it.
	 */
	private int i,start1;
	
	private LinearLayout lay_loading;

	private ProgressBar pb_loading;

	private TextView txt_loading;
	
	/**
	 * Holds the last list that was delivered, either from a page load or from a search, and is
	 * replaced on each result.
	 */
	public List<MYDoctorEntity> mAddoctorEntity;
	
	/**
	 * Created as a field so it is bound to the main looper of the thread that builds the activity.
	 * Its messages are posted from the network callbacks.
	 */
	private MainHandler mainHandler=new MainHandler();
	
	/**
	 * The offset sent with the next list request. After each page is added it equals the manager's
	 * list size, for example 6 after a first page of six doctors.
	 */
	private int start=0;
	/**
	 * Tells the next list result (case 2) to clear the manager's list first. Tells a failed list
	 * load (case -2) to show the empty-state text.
	 */
	private boolean isReset=false;
	private LoadMask loadMask=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_doctor);
		mAdapter=new DoctorsAdapter();
		
		loadMask=new LoadMask(this);

		edit_search_doctor2=(EditText) findViewById(R.id.edit_search_doctor2);
		edit_search_doctor2.addTextChangedListener(this);
		
		img_tou=(ImageView)findViewById(R.id.img_tou);
		img_tou2=(ImageView)findViewById(R.id.img_tou2);
		txt_tou=(TextView)findViewById(R.id.txt_tou);
		txt_tou.setText("我的医生");
		img_tou.setOnClickListener(this);
		img_tou2.setVisibility(View.INVISIBLE);
		
		lay_loading=(LinearLayout)findViewById(R.id.lay_loading);
		pb_loading=(ProgressBar)findViewById(R.id.pb_loading);
		txt_loading=(TextView)findViewById(R.id.txt_loading);
		
		// Avatars are cached on disk under SDPATH, with decoded bitmaps in memory. RGB_565 uses
		// half the bytes of ARGB_8888 for each pixel. Failed loads show the doctor_tou image.
		bitmapUtils=new BitmapUtils(this, SystemUtil.SDPATH, 0.5f,100);//内存缓存占可用内存的0.5
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);//设置磁盘缓存可用
		
		list_my_doctor=(PullToRefreshListView)findViewById(R.id.list_my_doctor);
		list_my_doctor.setAdapter(mAdapter);
		list_my_doctor.setOnItemClickListener(this);
		list_my_doctor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull restarts from offset 0 and replaces the rows instead of appending to
				// them.
				isReset=true;
				start=0;
				lay_loading.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.VISIBLE);
				txt_loading.setText("正在加载...");
				loadMyDoctor();
			}
		});
		list_my_doctor.setOnLastItemVisibleListener(this);
		// Blocks list scrolling while a refresh is running.
		list_my_doctor.setScrollingWhileRefreshingEnabled(false);
	}
	
	/**
	 * Requests the next list page from offset start. The result arrives later as message 2, or as
	 * message -2 on error.
	 */
	private void loadMyDoctor() {
		ListMYDoctor listovertimeentity=new ListMYDoctor(new IHttpURLs(){
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object) {
				Message msg=new Message();
				msg.what=2;
				msg.getData().putSerializable("mydoctor", (Serializable) object);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object, Object object2) {
			}

			
		},this);
		// start is sent as a decimal string. The hash comes from the current UserManager user, so
		// a user must already be signed in.
		listovertimeentity.sendLogin(
				UserManager.getInstance().getUserInfo().getHash(),start+"","6");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Reads its rows directly from MYDoctorManager and does not copy them. notifyDataSetChanged
	 * must be called after each change to the manager's list.
	 */
	class DoctorsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return MYDoctorManager.getInstance().getMYDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			// Returns the position itself, not a MYDoctorEntity.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			// Reuses the recycled row view and inflates a new one only when none is given.
			if(view==null){
				view=getLayoutInflater().inflate(R.layout.my_doctor_list_item, null);
			}
			LinearLayout img_sixin=(LinearLayout) view.findViewById(R.id.img_sixin);
			LinearLayout img_yuyue=(LinearLayout) view.findViewById(R.id.img_yuyue);
			// Listeners are attached again on every bind, so a recycled row always acts on its
			// current position.
			img_sixin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent3=new Intent(getApplicationContext(),XiaoXiAct.class);
					// The doctor is read when the button is clicked, so the row opens the entry
					// now at that position in the manager's list.
					intent3.putExtra("sendid", MYDoctorManager.getInstance().getMYDoctor().get(postion).getDoctor_id());
					intent3.putExtra("name", MYDoctorManager.getInstance().getMYDoctor().get(postion).getTrue_name());
					startActivity(intent3);
				}
			});
			img_yuyue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("得到的position的位置实施试试死isishihshih"+postion);
					Intent intent=new Intent(getApplicationContext(),YuyueAct.class);
					Bundle budle=new Bundle();
					budle.putString("id4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getDoctor_id());
					budle.putString("truename4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getTrue_name());
					budle.putString("hospital4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getHospital());
					budle.putString("avatar4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getAvatar_small());
					budle.putString("follow4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getIs_follow());
					budle.putString("major4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getMajor());
					budle.putString("title4", MYDoctorManager.getInstance().getMYDoctor().get(postion).getTitle());
					budle.putString("be_skilled_in", MYDoctorManager.getInstance().getMYDoctor().get(postion).getBe_skilled_in());
					intent.putExtras(budle);
					startActivity(intent);
				}
			});
			ImageView image=(ImageView) view.findViewById(R.id.img_1);
			TextView ziliao=(TextView) view.findViewById(R.id.txt_ysziliao);
			TextView ziliao2=(TextView) view.findViewById(R.id.txt_ysziliao2);
			TextView true_name=(TextView) view.findViewById(R.id.txt_name);
			// Loads the avatar asynchronously through the configured cache.
			bitmapUtils.display(image,MYDoctorManager.getInstance().getMYDoctor().get(postion).getAvatar_small());
			ziliao2.setText(MYDoctorManager.getInstance().getMYDoctor().get(postion).getHospital()+"  "+
			MYDoctorManager.getInstance().getMYDoctor().get(postion).getMajor());
			ziliao.setText(MYDoctorManager.getInstance().getMYDoctor().get(postion).getTitle());
			true_name.setText(MYDoctorManager.getInstance().getMYDoctor().get(postion).getTrue_name());
			return view;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity returns to the foreground, the list reloads from the start and
		// replaces what was shown.
		isReset=true;
		start=0;
		loadMyDoctor();
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("@@@@@@@@@@@@@@@");
		// Runs a search on every edit, including one that empties the box.
		keyWsearchMD();
	}
	/**
	 * Searches with the trimmed text in the box. A loading mask stays up until message 1 or -1
	 * arrives.
	 */
	private void keyWsearchMD() {
		loadMask.startLoad("正在加载...");
		SearchMYDoctor search_my_doctor=new SearchMYDoctor(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object object, Object object3) {
			}
			
			@Override
			public void despatch(Object object) {
				Message msg=new Message();
				msg.what=1;
				msg.getData().putSerializable("searchdoctor", (Serializable) object);
				mainHandler.sendMessage(msg);
				
			}

		
		},this);
		// Unlike the list request, the search always starts at "0", so search results are never
		// paged.
		search_my_doctor.sendLogin(UserManager.getInstance().getUserInfo().getHash(),"0","7", edit_search_doctor2.getText().toString().trim());
	}

	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 2 and -2 come from list loads. Codes 1 and -1 come from searches.
			switch (msg.what) {
			case -1:// 搜索失败
				mEerrString=msg.getData().getString("err");
				// The mask is closed after a 2000 ms delay through a separate Handler. Its
				// callback returns false, so that Handler's own handleMessage also runs.
				Handler handler=new Handler(new Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						loadMask.stopLoad();
						return false;
					}
				});
				handler.sendEmptyMessageDelayed(0, 2000);
				MYDoctorManager.getInstance().removeMYDoctor();
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				// Search results replace every row. start is left unchanged, so a later page load
				// still uses the last offset from the list.
				MYDoctorManager.getInstance().removeMYDoctor();
				loadMask.stopLoad();
				//按关键字查出的医生列表
				mAddoctorEntity=(List<MYDoctorEntity>) msg.getData().getSerializable("searchdoctor");
				if(mAddoctorEntity!=null&&mAddoctorEntity.size()>0){
					for(int i=0;i<mAddoctorEntity.size();i++){
						MYDoctorManager.getInstance().setMYDoctor(mAddoctorEntity.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
				case 2:
					// Clears once on the first result after a reset. Later pages in the same
					// session are appended.
					if(isReset){
						MYDoctorManager.getInstance().removeMYDoctor();
						isReset=false;
					}
					lay_loading.setVisibility(View.GONE);
					list_my_doctor.setVisibility(View.VISIBLE);
					mAddoctorEntity=(List<MYDoctorEntity>) msg.getData().getSerializable("mydoctor");
					if(mAddoctorEntity!=null&&mAddoctorEntity.size()>0){
						for(int i=0;i<mAddoctorEntity.size();i++){
							MYDoctorManager.getInstance().setMYDoctor(mAddoctorEntity.get(i));
							// Keeps the offset equal to the number of rows held. With 6 rows held
							// and 4 new ones, start becomes 10.
							start=MYDoctorManager.getInstance().getMYDoctor().size();
						}
					}
					mAdapter.notifyDataSetChanged();
					Handler alertHandler=new Handler(new Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							start1++;
							list_my_doctor.onRefreshComplete();
							return false;
						}
					});
					// Ends the pull-to-refresh animation 500 ms after the rows are drawn.
					alertHandler.sendEmptyMessageDelayed(0, 500);
				break;
				case -2:
					// The "no followed doctors" text shows only when a reset load fails. A failed
					// append keeps the current rows visible.
					if(isReset){
						list_my_doctor.onRefreshComplete();
						lay_loading.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						txt_loading.setText("您还没有关注医生");
						list_my_doctor.setVisibility(View.GONE);
					}
					// The error text is kept in mEerrString and is not shown anywhere here.
					mEerrString=msg.getData().getString("err");
					break;
			}
		}
	}

	@Override
	public void onLastItemVisible() {
		// Each time the last row becomes visible, another page is requested from the current start
		// without a reset, and the result is appended.
		loadMyDoctor();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	} 
}
