/*
 * Runs a chat screen with one other user that also sells paid chat time. Every five seconds a
 * timer thread reloads the message list and asks for the remaining paid seconds. Each network
 * result is posted to MainHandler, which runs on the main thread and updates the shared
 * ChatManager list, the countdown buttons or the payment flow. Tapping the start button creates an
 * order, then fetches the balance, then opens a dialog that pays from the balance or through the
 * BeeCloud SDK (WeChat, Alipay, UnionPay). The SDK result comes back through bcCallback, which
 * toasts the outcome and logs the bill details.
 */
package com.elmelor.dyy.friend.atv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCPay.PayParams;
import cn.beecloud.BCQuery;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams.BCChannelTypes;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.ChatEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.BalancePay;
import com.elmelor.dyy.friend.http.daoimpl.ChatWithWho;
import com.elmelor.dyy.friend.http.daoimpl.ShowMSG;
import com.elmelor.dyy.friend.http.daoimpl.UserBalance;
import com.elmelor.dyy.friend.http.daoimpl.msg.AddOrder;
import com.elmelor.dyy.friend.http.daoimpl.msg.GetSurplusTime;
import com.elmelor.dyy.friend.manager.ChatManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.socket.dbmaster.SingleContext;
import com.elmelor.dyy.friend.utils.DateUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click, item-click and layout-change listener. Most of its state (order
 * id, amount, remaining seconds, dialog views) is written by MainHandler and read by onClick, so
 * the payment cases assume the earlier handler steps have run.
 */
@SuppressLint("NewApi")
public class XiaoXiAct extends Activity implements OnItemClickListener,
        OnClickListener, OnLayoutChangeListener {
    private static final String TAG = "YuyueZhenduanAct";
    private BitmapUtils bitmapUtils = null;
    private PullToRefreshListView list_chat;
    private ChatAdapter myAdapter;
    /**
     * Every network callback and timer tick sends its result here by message code, so all UI work
     * happens on the thread that owns this handler.
     */
    private MainHandler mainHandler;
    private int index;
    private String sendid;
    private View activityRootView;
    private int pageNo = 1;
    /**
     * keyHeight is one fifth of screenHeight and is the minimum change in the root view's bottom
     * edge that onLayoutChange treats as the soft keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private int start;
    /**
     * FIRSTTIME, fistsize and size decide in MainHandler case 1 whether to jump to the bottom
     * after a reload. fistsize keeps the message count from the last jump and size keeps the
     * newest count.
     */
    public boolean FIRSTTIME;
    public Object fistsize;
    public Object size;
    /**
     * Static, so once case 1 sets it to 1 it stays 1 for later instances of this activity in the
     * same process, and only the first open scrolls to the bottom unconditionally.
     */
    public static int FISTOPEN = 0;

    private EditText txt_send;
    private Button btn_sendMsg;
    private ImageView img_tou;
    private ImageView img_tou2;
    private TextView txt_tou;
    private ListView listview;
    private List<SingleContext> mDataArrays = new ArrayList<SingleContext>();
    private ProgressDialog mLoadingDialog;
    /**
     * Amount of the current order in yuan, parsed from the order response in case 100. The
     * channels charge Math.round(Money * 100) fen and balance pay sends it as a string.
     */
    private Float Money = 0f;
    /**
     * Order number ("pay_number" from the order response), passed to every channel as the bill
     * number.
     */
    private String id;
    private String price; // 价格
    /**
     * Extra key/value pairs sent with a WeChat or Alipay request. The map is rebuilt on each click
     * so entries from one channel don't carry into another.
     */
    private HashMap mMapOptional = new HashMap();


    /**
     * btn_hour, btn_min and btn_second only display the countdown written by stringFromt.
     * btn_start begins the order flow and is hidden while paid time remains.
     */
    private Button btn_hour, btn_min, btn_second, btn_start;
    private LoadMask loadMask;
    private ProgressBar progressBar2;

    /**
     * The handler is built with the activity, so it binds to the looper of the thread creating the
     * activity, which for an Activity is the main thread.
     */
    public XiaoXiAct() {
        mainHandler = new MainHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityRootView = findViewById(R.id.root_chat);
        // Example: a 1920-pixel-high display gives keyHeight 384, so the list only jumps when the
        // root view shrinks or grows by more than 384 pixels.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 5;

        // The BeeCloud app id and secret are set before any BCPay or BCQuery call, since every
        // later payment and bill query goes through that SDK.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
                "YOUR_BEECLOUD_APP_SECRET");

        // initWechatPay returns null when it succeeds. Any other value is the error text and is
        // shown in a long toast, and the activity carries on.
        String initInfo = BCPay.initWechatPay(XiaoXiAct.this, "YOUR_WECHAT_APP_ID");
        if (null != initInfo) {
            Toast.makeText(XiaoXiAct.this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
        }

        BCPay.initPayPal("YOUR_PAYPAL_CLIENT_ID",
                "YOUR_PAYPAL_SECRET",
                BCPay.PAYPAL_PAY_TYPE.SANDBOX, Boolean.FALSE);

        // Indeterminate dialog shown while a third-party channel starts, and dismissed in
        // bcCallback or when WeChat is unavailable. It is cancelable so the user can leave it.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage("启动第三方支付，请稍候...");
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(true);

        loadMask = new LoadMask(XiaoXiAct.this);
        // initView must run before startHead, because the first timer tick one second later posts
        // results that touch list_chat, the adapter and the countdown buttons.
        initView();
        startHead();

    }

    private void initView() {

        listview = new ListView(this);

        // The launching intent must carry extras with "sendid" (the other user's id used in every
        // request) and "name" (shown in the title). Without extras, getExtras() returns null and
        // this line throws.
        sendid = this.getIntent().getExtras().getString("sendid");
        System.out.println("和你聊天的用户id是" + sendid);

        list_chat = (PullToRefreshListView) findViewById(R.id.list_chat);

        // The plain ListView created above is replaced by the one inside the pull-to-refresh
        // wrapper, which is the list that is really on screen.
        listview = list_chat.getRefreshableView();
        // With normal transcript mode the list scrolls to show new rows only if it was already at
        // the bottom, so reading older messages isn't interrupted by a reload.
        listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        String sendname = this.getIntent().getExtras().getString("name");// 名字

        img_tou = (ImageView) findViewById(R.id.img_tou);
        img_tou2 = (ImageView) findViewById(R.id.img_tou2);
        txt_tou = (TextView) findViewById(R.id.txt_tou);
        txt_tou.setText(sendname);
        img_tou.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XiaoXiAct.this.finish();
            }
        });
        img_tou2.setVisibility(View.INVISIBLE);

        txt_send = (EditText) findViewById(R.id.txt_send);

        btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
        btn_sendMsg.setOnClickListener(this);

        // The ChatManager list is a singleton shared with the adapter. Clearing it before the
        // adapter is attached keeps rows from an earlier conversation from showing.
        ChatManager.getInstance().removeADDoctor();// 每个聊天窗口从空列表开始
        myAdapter = new ChatAdapter(this);

        // Avatars load through BitmapUtils, with doctor_tou shown while loading and on failure and
        // a 10-second connect timeout. RGB_565 uses two bytes per pixel instead of four, and disk
        // caching lets avatars survive the five-second reloads.
        bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
        bitmapUtils.configDefaultLoadingImage(R.drawable.doctor_tou);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
        bitmapUtils.configDefaultConnectTimeout(10 * 1000);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);

        list_chat.setAdapter(myAdapter);

        list_chat.setOnItemClickListener(this);
        // Pulling down reloads the same request as the timer. MainHandler case 1 ends the refresh
        // animation 500 ms after any reply.
        list_chat
                .setOnRefreshListener(new OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        showMSG();

                    }
                });

        // The countdown buttons are looked up here so stringFromt can write to them; btn_start is
        // also wired to onClick.
        btn_hour = (Button) findViewById(R.id.btn_hour);

        btn_min = (Button) findViewById(R.id.btn_min);
        btn_second = (Button) findViewById(R.id.btn_second);
        btn_start = (Button) findViewById(R.id.btn_begin); // 开始计费
        btn_start.setOnClickListener(this);

    }

    /**
     * 查询订单请求
     *
     * @param id
     */
    void getBillInfoByID(String id) {

        // Query is asynchronous and only logs; nothing on screen changes whatever the result.
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
            @Override
            public void done(final BCResult result) {
                // The callback result is cast to BCQueryBillResult because it comes from a bill
                // query; the bill is read only when the result code is 0.
                final BCQueryBillResult billResult = (BCQueryBillResult) result;
                Log.d(TAG, "------ response info ------");
                Log.d(TAG, "------getResultCode------" + billResult.getResultCode());
                Log.d(TAG, "------getResultMsg------" + billResult.getResultMsg());
                Log.d(TAG, "------getErrDetail------" + billResult.getErrDetail());

                if (billResult.getResultCode().intValue() == 0) {
                    Log.d(TAG, "------- bill info ------");
                    BCBillOrder billOrder = billResult.getBill();

                    Log.d(TAG, "订单号:" + billOrder.getBillNum());
                    // The bill total is reported in fen, so an order of 12.5 yuan logs 1250.
                    Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());
                    Log.d(TAG, "渠道类型:" + BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
                    Log.d(TAG, "子渠道类型:" + BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
                    Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());
                    // A trade number is logged only for paid bills; unpaid ones log the revert
                    // flag instead.
                    if (billOrder.getPayResult()) {
                        Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
                    } else {
                        Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
                    }
                    Log.d(TAG, "订单创建时间:" + new Date(billOrder.getCreatedTime()));
                    Log.d(TAG, "扩展参数:" + billOrder.getOptional());
                    Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
                    Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The layout listener is added on every resume and the messages are reloaded, so returning
        // to the screen shows messages that arrived while it was in the background.
        activityRootView.addOnLayoutChangeListener(this);
        showMSG();
    }

    // 查看聊天记录
    private void showMSG() {
        // Loads the conversation with sendid. A successful reply is posted as code 1 with the list
        // under "chat". Errors are ignored, so a failed reload leaves the list as it was.
        ShowMSG showMSG = new ShowMSG(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {

            }

            @Override
            public void despatch(Object data, Object formHashCode) {

            }

            @Override
            public void despatch(Object data) {
                Message message = new Message();

                message.what = 1;
                // putSerializable needs a Serializable, so the reply object is cast. MainHandler
                // casts it back to List<ChatEntity>, which requires the reply to be such a list.
                message.getData().putSerializable("chat",
                        (Serializable) data);

                mainHandler.sendMessage(message);

            }
        }, this);

        showMSG.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
                sendid, "0", "30");

    }

    // 添加订单
    private void addOrder() {
        // Creates an order for this conversation. Success posts code 100 with the raw reply text,
        // which case 100 parses as JSON. Failure posts code -1, which shows the error text.
        AddOrder showMSG = new AddOrder(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {

                Message message = new Message();
                message.what = -1;
                message.getData().putString("err", err);
                mainHandler.sendMessage(message);

            }

            @Override
            public void despatch(Object data, Object formHashCode) {

            }

            @Override
            public void despatch(Object data) {

                Message message = new Message();
                message.what = 100;
                message.getData().putString("data", data.toString());

                mainHandler.sendMessage(message);

            }
        }, this);
        // Started only from btn_start. The order number and amount in the reply drive the rest of
        // the payment flow through payOpt.
        showMSG.send(UserManager.getInstance().getUserInfo().getHash(), sendid,
                0, "0");

    }

    // 获取剩余时间
    private void getSurplusTime() {
        // Asks how many paid seconds remain for this conversation. Success posts code 30 with the
        // reply as text, for example "3725". MainHandler has no case for -11, so an error here
        // only stops the load mask.
        GetSurplusTime getSurplusTime = new GetSurplusTime(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {

                Message message = new Message();
                message.what = -11;
                message.getData().putString("err", err);
                mainHandler.sendMessage(message);

            }

            @Override
            public void despatch(Object data, Object formHashCode) {

            }

            @Override
            public void despatch(Object data) {

                Message message = new Message();
                message.what = 30;
                message.getData().putString("times", data.toString());
                System.out.println("times:" + data.toString());
                mainHandler.sendMessage(message);

            }
        }, this);
        getSurplusTime.send(UserManager.getInstance().getUserInfo().getHash(),
                sendid);
    }

    // 给指定用户发送消息
    private void ChatWithWho(String msg) {
        // Sends one text message to sendid. Success posts code 2, which reloads the list so the
        // new message appears. Failure posts code -2, which toasts the error.
        ChatWithWho chatWithWho = new ChatWithWho(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {

                Message message = new Message();
                message.what = -2;
                message.getData().putString("err", err);
                mainHandler.sendMessage(message);

            }

            @Override
            public void despatch(Object data, Object formHashCode) {

            }

            @Override
            public void despatch(Object data) {

                Message message = new Message();
                message.what = 2;

                mainHandler.sendMessage(message);

            }
        }, this);
        // The message text goes to the server only; it is not added to the local list, which is
        // filled from the reload that code 2 triggers.
        chatWithWho.sendLogin(UserManager.getInstance().getUserInfo()
                .getHash(), sendid, "1", msg);
    }

    // listview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
                            long id) {

    }

    public List<SingleContext> getmDataArrays() {
        return mDataArrays;
    }

    public void setmDataArrays(List<SingleContext> mDataArrays) {
        this.mDataArrays = mDataArrays;
    }

    // 适配器
    class ChatAdapter extends BaseAdapter {
        /**
         * Inflater from the activity context, used to build each chat row.
         */
        private LayoutInflater mInflater;

        public ChatAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // The row count always follows the shared ChatManager list, so a notifyDataSetChanged
            // after that list is replaced is enough to redraw.
            return ChatManager.getInstance().getADDoctor().size();
        }

        @Override
        public Object getItem(int postion) {

            // Returns the position itself rather than the ChatEntity, and getView reads the entity
            // from ChatManager directly.
            return postion;
        }

        @Override
        public long getItemId(int postion) {

            return postion;
        }

        /**
         * Views are looked up here by position before a new row is inflated; default_img is unused
         * by the shown code.
         */
        private Map<Integer, View> mapView = new HashMap<Integer, View>();
        private int default_img;

        @Override
        public View getView(int postion, View view, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // The entity is fetched by position from the shared list, so the list must not shrink
            // between getCount and getView.
            ChatEntity chatEntity = ChatManager.getInstance().getADDoctor()
                    .get(postion);

            String userid = UserManager.getInstance().getUserInfo()
                    .getUser_id();

            View v = null;
            // The recycled convertView passed in is not reused; a row is taken only from mapView
            // or inflated new.
            v = mapView.get(postion);

            if (v == null) {

                // One layout holds both the left bubble (other user) and the right bubble (this
                // user), and the branch below hides one of them.
                v = mInflater.inflate(R.layout.chat_listview_item_left, null);
                viewHolder = new ViewHolder();
                viewHolder.datetime_l = (TextView) v
                        .findViewById(R.id.datetime_l);
                viewHolder.txt_l = (TextView) v.findViewById(R.id.txt_l);
                viewHolder.img_avater_l = (ImageView) v
                        .findViewById(R.id.img_avater_l);
                viewHolder.re_l = (RelativeLayout) v.findViewById(R.id.re_l);

                viewHolder.datetime_r = (TextView) v
                        .findViewById(R.id.datetime_r);
                // progressBar2 is an activity field, so after a list draw it refers to the last
                // row that was inflated.
                progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);
                viewHolder.txt_r = (TextView) v.findViewById(R.id.txt_r);
                viewHolder.img_avater_r = (ImageView) v
                        .findViewById(R.id.img_avater_r);

                viewHolder.re_r = (RelativeLayout) v.findViewById(R.id.re_r);

                v.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) v.getTag();

            }

            // A message whose user_id equals the logged-in user's id is drawn on the right, and
            // any other message on the left.
            if (chatEntity.getUser_id().equals(userid)) {// 区分聊天者

                viewHolder.re_l.setVisibility(View.GONE);
                viewHolder.re_r.setVisibility(View.VISIBLE);
                viewHolder.datetime_r.setText(chatEntity.getTime());
                viewHolder.txt_r.setText(chatEntity.getContent());

                bitmapUtils.display(viewHolder.img_avater_r,
                        chatEntity.getAvatar_small());

                try {
                    // Times are whole seconds as text and are multiplied by 1000 for milliseconds,
                    // so "1500000000" becomes 1500000000000 before formatting.
                    Long ib = Long.parseLong(chatEntity.getTime()) * 1000;
                    viewHolder.datetime_r
                            .setText(DateUtil.format(ib, "yyyy-MM-dd HH:mm"));

                } catch (NumberFormatException e) {
                    // On a non-numeric time the right bubble keeps the raw text set just above,
                    // and the left bubble keeps whatever the layout already showed.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                viewHolder.re_r.setVisibility(View.GONE);
                viewHolder.re_l.setVisibility(View.VISIBLE);
                viewHolder.txt_l.setText(chatEntity.getContent());

                bitmapUtils.display(viewHolder.img_avater_l,
                        chatEntity.getAvatar_small());

                try {
                    Long ib = Long.parseLong(chatEntity.getTime()) * 1000;
                    viewHolder.datetime_l
                            .setText(DateUtil.format(ib, "yyyy-MM-dd HH:mm"));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return v;

        }

        /**
         * Holds both sides' views, stored as the row's tag so a row from mapView does not repeat
         * the lookups.
         */
        class ViewHolder {

            public TextView datetime_l;
            public TextView txt_l;
            public ImageView img_avater_l;
            public RelativeLayout re_l;

            public TextView datetime_r;
            public TextView txt_r;
            public ImageView img_avater_r;
            public RelativeLayout re_r;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendMsg: {
                // Text is trimmed first, so input of only spaces counts as empty and shows a toast
                // instead of being sent.
                String edt_msg = txt_send.getText().toString().trim();
                if (edt_msg == null || edt_msg.equals("")) {

                    MessageBox.paintToast(XiaoXiAct.this,
                            "不能发送空消息");
                    return;

                } else {

                    // The box is cleared right after the request starts, before the server
                    // replies, so a failed send loses the typed text.
                    ChatWithWho(edt_msg);

                    txt_send.setText("");
                }
            }

            break;
            case R.id.btn_begin: {
                // Only starts the chain: addOrder, then case 100, then payOpt, then case 32, which
                // opens the pay dialog.
                addOrder();// 添加订单,添加成功后在payOpt()

            }

            break;
            // This row only gets a listener in case 32 when the balance covers Money, so this
            // branch needs mDialog, id and Money set by that flow.
            case R.id.rel_yue_pay: {
                mDialog.dismiss();
                loadMask.startLoad("加载中...");
                // Success posts code 1 with an integer under "code". Case 1 reads no "chat" list
                // from it, so it only stops the load mask and ends the refresh animation.
                BalancePay balancePay = new BalancePay(new IHttpURLs() {
                    @Override
                    public void handleErrorInfo(String err) {

                        Message message = new Message();
                        message.what = -2;
                        message.getData().putString("err", err);
                        mainHandler.sendMessage(message);

                    }

                    @Override
                    public void despatch(Object data, Object formHashCode) {

                    }

                    @Override
                    public void despatch(Object data) {

                        Message message = new Message();
                        message.what = 1;
                        message.getData().putInt("code", (Integer) data);

                        mainHandler.sendMessage(message);

                    }
                }, this);
                // The amount goes as text built from the float, so an order of 12.5 sends "12.5",
                // along with the order number in id.
                balancePay.sendRequest(UserManager.getInstance().getUserInfo().getHash(), "" + Money, id);

                break;
            }
            // WeChat pay first checks that the app is installed and supports payment. If not, a
            // toast is shown, the loading dialog is closed and no request is made.
            case R.id.rel_weixin: {

                mDialog.dismiss();
                mLoadingDialog.show();
                mMapOptional = new HashMap();
                mMapOptional.put("testkey1", "测试value值1");

                if (!BCPay.isWXAppInstalledAndSupported() ||//判断支付渠道（微信支付）是否支持
                        !BCPay.isWXPaySupported()) {
                    Toast.makeText(XiaoXiAct.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    mLoadingDialog.dismiss();
                    break;
                }

                // Math.round on a float returns an int amount in fen. For example, Money 12.5
                // becomes 1250 and 0.015 rounds to 2.
                BCPay.getInstance(XiaoXiAct.this)
                        .reqWXPaymentAsync(
                                "安卓微信支付测试2",
                                Math.round(Money * 100), // 以分为单位
                                id, // 订单id
                                mMapOptional, // optional字段，用户自定义参数
                                bcCallback // 支付的回调
                        );
                break;
            }
            case R.id.rel_zhifubao: {
                mDialog.dismiss();
                mLoadingDialog.show();
                mMapOptional = new HashMap();
                mMapOptional.put("客户端", "安卓");
                mMapOptional.put("consumptioncode", "consumptionCode");
                mMapOptional.put("money", "2");

                BCPay.getInstance(XiaoXiAct.this)
                        .reqAliPaymentAsync(
                                "安卓支付宝支付测试",
                                Math.round(Money * 100), // 以分为单位
                                id, // 订单id
                                mMapOptional, // optional字段，用户自定义参数
                                bcCallback // 支付完成后回调实例
                        );
                break;
            }
            // UnionPay goes through the generic PayParams request with channel UN_APP instead of a
            // channel-specific method. If its plugin is missing, bcCallback handles it through
            // mHandler.
            case R.id.rel_yinlian: {
                mDialog.dismiss();
                mLoadingDialog.show();
                final PayParams payParam = new PayParams();
                payParam.channelType = BCChannelTypes.UN_APP;
                payParam.billTitle = "安卓银联支付测试";
                payParam.billTotalFee = Math.round(Money * 100);
                payParam.billNum = id;

                BCPay.getInstance(XiaoXiAct.this).reqPaymentAsync(payParam, bcCallback);
                break;
            }
            // The dialog is not cancelable, so this close icon is the way out of it without
            // paying.
            case R.id.ivClose: {
                mDialog.dismiss();
                break;
            }
            default:
                break;
        }

    }

    /**
     * A separate handler used only for the UnionPay plugin prompt. Code 1 here means "install or
     * upgrade the plugin", unlike code 1 on mainHandler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(XiaoXiAct.this);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
                // The negative button carries the confirm label and starts the plugin install, and
                // the positive button carries the cancel label and only closes the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(XiaoXiAct.this);
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            return true;
        }
    });


    /**
     * Shared by the WeChat, Alipay and UnionPay requests. It closes the loading dialog, reports
     * the outcome on the main thread and then queries the bill for logging.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult result) {
            final BCPayResult bcPayResult = (BCPayResult) result;
            mLoadingDialog.dismiss();

            // Toasts and the follow-up messages are posted through runOnUiThread, so they run on
            // the main thread whichever thread calls done.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = bcPayResult.getResult(); //成功：SUCCESS，失败：FAIL，取消：CANCEL
                    // On success, code 1 is sent to mainHandler without a "chat" list. It only
                    // stops the load mask and schedules refresh completion, and the next timer
                    // tick picks up the new remaining time.
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(XiaoXiAct.this, "用户支付成功", Toast.LENGTH_LONG).show();

                        Message msg = new Message();
                        msg.what = 1;

                        mainHandler.sendMessage(msg);

                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(XiaoXiAct.this, "用户取消支付", Toast.LENGTH_LONG).show();

                    } else if (result.equals("FAIL")) {
                        String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg()
                                + " # " + bcPayResult.getDetailInfo();
                        // One specific Alipay configuration error is replaced with a fixed
                        // explanation before it is toasted.
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                                && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        Toast.makeText(XiaoXiAct.this, toastMsg, Toast.LENGTH_LONG).show();

                        // A missing or outdated UnionPay plugin also asks mHandler to offer
                        // installing it, after the failure toast.
                        if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")
                                || bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) { // 银联需要重新安装控件
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    } else if (result.equals("UNKNOWN")) {
                        Toast.makeText(XiaoXiAct.this, "订单状态未知", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(XiaoXiAct.this, "invalid return", Toast.LENGTH_LONG).show();
                    }

                    // Any result that carries a bill id, whether paid or not, triggers
                    // getBillInfoByID, which only writes to the log.
                    if (bcPayResult.getId() != null) {
                        Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());

                        // 查询该订单的详细信息
                        getBillInfoByID(bcPayResult.getId());
                    }
                }
            });
        }
    };

    // 获取用户余额
    private void payOpt() {

        // The mask stays up until MainHandler gets the next message of any code, because every
        // case calls stopLoad.
        loadMask.startLoad("加载中...");
        UserBalance userBalance = new UserBalance(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {

                Message message = new Message();
                message.what = -1;
                message.getData().putString("err", err);
                mainHandler.sendMessage(message);

            }

            @Override
            public void despatch(Object data, Object formHashCode) {

            }

            @Override
            public void despatch(Object data) {

                Message message = new Message();
                message.what = 32;
                // The reply is cast to String and parsed in case 32. A parse failure there
                // finishes the activity.
                message.getData().putString("balance", (String) data);
                mainHandler.sendMessage(message);

            }
        }, this);
        userBalance.sendUserBalance(UserManager.getInstance().getUserInfo().getHash());

    }

    /**
     * Balance in yuan rounded to two places in case 32 and compared with Money to decide whether
     * balance pay is offered.
     */
    public float mUserBalance;
    public RelativeLayout mRel_yue_pay;
    private RelativeLayout mRelWeixin;
    private RelativeLayout mRelZhifubao;
    private RelativeLayout mRelYinlian;
    private ImageView mIvClose;
    public TextView mTvYuE;
    private ImageView mTvCancle;
    public TextView mTvYuENotEnough;
    private TextView mTvPayFor;

    private String time;
    /**
     * Remaining paid seconds. It is written by case 30 on the main thread and decremented by the
     * countdown timer thread, and never goes below 0.
     */
    private int second = 0;
    /**
     * Created in case 32. Every payment branch in onClick dismisses it, so those branches can run
     * only after the balance reply arrived.
     */
    private AlertDialog mDialog;

    // 转换为具体的时分秒
    private void stringFromt(long time) {
        // Splits seconds into hours, minutes and seconds with integer division. For example, 3725
        // gives hour 1, min (3725 - 3600) / 60 = 2 and second 3725 - 3600 - 120 = 5.
        int hour = (int) (time / 3600);
        int min = (int) ((time - hour * 3600) / 60);
        int second = (int) (time - hour * 3600 - min * 60);

        // Values under 10 get a leading zero, so 3725 shows as "01", "02", "05". Hours above 99
        // show all their digits.
        if (hour < 10) {
            btn_hour.setText("0" + String.valueOf(hour));
        } else {
            btn_hour.setText(String.valueOf(hour));
        }
        if (min < 10) {
            btn_min.setText("0" + String.valueOf(min));

        } else {
            btn_min.setText(String.valueOf(min));
        }
        if (second < 10) {
            btn_second.setText("0" + String.valueOf(second));

        } else {
            btn_second.setText(String.valueOf(second));
        }
    }

    private Timer timer = null;
    /**
     * Lets the five-second poll skip its work; the shown code only sets it to true.
     */
    private boolean isDesc = true; // 定时任务是否开启

    /**
     * A daemon timer first fires after one second, then every five seconds. Both requests start on
     * the timer thread and post their replies to mainHandler, so only the handler touches views.
     */
    private void startHead() {
        timer = new Timer(true);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!isDesc)
                    return;

                showMSG(); // 每隔5秒刷新一次
                getSurplusTime(); // 获取剩余时间

            }
        }, 1000, 5000); // 设置计时器

    }

    /**
     * All results are dispatched here on the main thread. Message codes: -1 and -2 are errors, 1
     * is the message list, 2 means sent, 30 is remaining time, 31 is a countdown tick, 32 is the
     * balance and 100 is the new order.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Every message, including the countdown ticks, stops the load mask, so the mask also
            // closes at the next tick even if the awaited reply has not arrived.
            loadMask.stopLoad();
            switch (msg.what) {
                case -1: {
                    String errString = msg.getData().getString("err");
                    MessageBox.paintToast(XiaoXiAct.this, errString);
                    break;
                }
                case -2: {

                    String errString = msg.getData().getString("err");
                    MessageBox.paintToast(XiaoXiAct.this, errString);
                }

                break;
                case 1: {

                    List<ChatEntity> addoctorEntity = (List<ChatEntity>) msg
                            .getData().getSerializable("chat");// 解释获取到的数据

                    // A null or empty list leaves the current rows untouched, for example when
                    // code 1 comes from a payment that carries no "chat" data.
                    if (addoctorEntity != null && addoctorEntity.size() > 0) {// 判断数据是否为空

                        // The shared list is cleared and refilled with the whole reply, so each
                        // reload replaces rows instead of adding to them.
                        ChatManager.getInstance().removeADDoctor();// 移除医生数据

                        size = Integer.valueOf(addoctorEntity.size());

                        if (FIRSTTIME) {

                            fistsize = Integer.valueOf(addoctorEntity.size());
                            FIRSTTIME = false;
                        }
                        // The reply is reversed before storing, so its last item becomes the first
                        // row.
                        Collections.reverse(addoctorEntity);

                        for (int i = 0; i < addoctorEntity.size(); i++) {
                            // 把ADDoctor数据写到ChatManager的ADDoctor集合中
                            ChatManager.getInstance().setADDoctor(
                                    addoctorEntity.get(i));

                        }
                        myAdapter.notifyDataSetChanged();// 更新数据

                        // Jumps to the bottom when size is not the same Integer object as
                        // fistsize, or when FISTOPEN is still 0. It then records the count and
                        // sets FIRSTTIME so the next reload captures the count again.
                        if (size != fistsize || FISTOPEN == 0) {

                            list_chat.getRefreshableView()
                                    .setSelection(list_chat.getBottom());

                            fistsize = size;
                            FIRSTTIME = true;
                            FISTOPEN = 1;
                        }

                    }

                    // Runs for every code-1 message, with or without data. After 500 ms it ends
                    // the pull-to-refresh animation and counts the completion in start.
                    Handler handler = new Handler(new Handler.Callback() {
                        public boolean handleMessage(Message msg) {

                            start++;

                            list_chat.onRefreshComplete();

                            return false;

                        }
                    });

                    handler.sendEmptyMessageDelayed(0, 500);
                }

                break;
                case 2:
                    showMSG();
                    break;
                // The countdown is stopped before being restarted so that only one countdown timer
                // runs. Each five-second reply resets second to the server's value.
                case 30:
                    stopJifeiHead();
                    String times = msg.getData().getString("times");
                    try {
                        if (times != null) {
                            // An empty or non-numeric reply keeps the previous second, so the
                            // countdown goes on from its local value.
                            if (times.length() > 0)
                                second = Integer.parseInt(times);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // With time left, the countdown restarts and the start button is hidden. With
                    // 0 or less the display shows zeros, and btn_start keeps its current
                    // visibility until a tick reaches 0.
                    if (second > 0) {
                        startJifeiHead();
                        btn_start.setVisibility(View.INVISIBLE);
                        stringFromt(second);
                    } else {
                        stopJifeiHead();
                        stringFromt(second);
                    }
                    break;
                // Each tick redraws the time. At 0 it stops the countdown and shows the start
                // button again so another period can be bought.
                case 31:
                    stringFromt(second);
                    if (second <= 0) {
                        stopJifeiHead();
                        btn_start.setVisibility(View.VISIBLE);
                    }
                    break;
                case 32:
                    String balance = msg.getData().getString("balance");
                    try {
                        float f = Float.parseFloat(balance);
                        // The float goes through BigDecimal and is rounded half-up to two places,
                        // so a reply of "8.456" becomes 8.46.
                        BigDecimal bigDecimal = new BigDecimal(f);
                        mUserBalance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                        // The dialog uses a custom layout placed in its window, so its views are
                        // looked up through mDialog after show.
                        mDialog = new AlertDialog.Builder(XiaoXiAct.this).create();
                        mDialog.show();
                        mDialog.getWindow().setContentView(R.layout.dialog_pay);

                        mTvYuE = (TextView) mDialog.findViewById(R.id.tvYuE);
                        mTvYuE.setText("余额(剩余" + mUserBalance + "元)");
                        mTvYuENotEnough = (TextView) mDialog.findViewById(R.id.tvYuENotEnough);
                        mTvPayFor = (TextView) mDialog.findViewById(R.id.tvPayFor);
                        mTvPayFor.setText("金额: " + String.valueOf(Money) + "元");

                        mRel_yue_pay = (RelativeLayout) mDialog.findViewById(R.id.rel_yue_pay);
                        // With too little balance the row is greyed and gets no click listener,
                        // which leaves only the three channels and the close icon.
                        if (mUserBalance < Money) {
                            mTvYuE.setTextColor(getResources().getColor(R.color.tc_pay_gray));
                            mTvYuENotEnough.setTextColor(getResources().getColor(R.color.tc_pay_gray));
                            mTvYuE.setTextColor(getResources().getColor(R.color.tc_pay_gray));
                        } else {
                            mRel_yue_pay.setOnClickListener(XiaoXiAct.this);

                            mTvYuENotEnough.setVisibility(View.GONE);
                            mRel_yue_pay.setPadding(50, 50, 0, 50);
                        }
                        mRelWeixin = (RelativeLayout) mDialog.findViewById(R.id.rel_weixin);
                        mRelWeixin.setOnClickListener(XiaoXiAct.this);
                        mRelZhifubao = (RelativeLayout) mDialog.findViewById(R.id.rel_zhifubao);
                        mRelZhifubao.setOnClickListener(XiaoXiAct.this);
                        mRelYinlian = (RelativeLayout) mDialog.findViewById(R.id.rel_yinlian);
                        mRelYinlian.setOnClickListener(XiaoXiAct.this);

                        mIvClose = (ImageView) mDialog.findViewById(R.id.ivClose);
                        mIvClose.setOnClickListener(XiaoXiAct.this);

                        // Back and outside touches do not close the dialog, so it ends only
                        // through a payment row or the close icon.
                        mDialog.setCancelable(false);

                        Log.e(TAG, "============mUserBalance:" + mUserBalance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.e("MyWalletActivity", "balance Exception");
                        finish();
                    }
                    break;
                // Reads the order number and amount from the order reply, then asks for the
                // balance. A malformed JSON reply stops the chain here without telling the user.
                case 100:
                    String dataStr = msg.getData().getString("data");

                    try {

                        JSONObject jsonObject = new JSONObject(dataStr);
                        // optString returns an empty string for a missing key, so id can be empty
                        // and parseFloat below needs "money" to hold a number.
                        id = jsonObject.optString("pay_number");
                        price = jsonObject.optString("money");
                        Money = Float.parseFloat(price);

                        payOpt();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    }

    /**
     * A daemon timer ticks every second from one second on. isDescJifei is set first so the new
     * timer's ticks are not skipped after an earlier stop.
     */
    private void startJifeiHead() {
        isDescJifei = true;
        timerJifei = new Timer(true);

        timerJifei.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!isDescJifei)
                    return;
                // Decrements on the timer thread and clamps at 0. For example, 1 becomes 0 and 0
                // stays 0, and code 31 is posted for each tick.
                second = second - 1;
                if (second <= 0) {
                    second = 0;
                }
                Message message = new Message();
                message.what = 31;
                mainHandler.sendMessage(message);

            }
        }, 1000, 1000); // 设置计时器

    }

    /**
     * Clears the flag so a tick already running does nothing, then cancels the timer. This is safe
     * to call before any countdown has started.
     */
    private void stopJifeiHead() {
        isDescJifei = false;

        if (timerJifei != null) {
            timerJifei.cancel();
        }
    }

    private Timer timerJifei = null;
    /**
     * Gate for the countdown ticks; stopJifeiHead clears it and startJifeiHead sets it again.
     */
    private boolean isDescJifei = true; // 定时任务是否开启

    // 停止定时刷新数据
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Both timers are daemon threads but keep firing until cancelled, so they are stopped here
        // so their ticks don't post to a finished screen.
        if (timer != null) {
            timer.cancel();

        }
        stopJifeiHead();
    }

    // 软键盘弹出或收起时滚动到列表底部
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {

        // A bottom edge that moves up by more than keyHeight means the keyboard opened, and one
        // that moves down by more than keyHeight means it closed; both jump to the last row. Zero
        // values, which occur at the first layout, are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

            list_chat.getRefreshableView().setSelection(
                    list_chat.getBottom());

        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {

            list_chat.getRefreshableView().setSelection(
                    list_chat.getBottom());
        }

    }

}
