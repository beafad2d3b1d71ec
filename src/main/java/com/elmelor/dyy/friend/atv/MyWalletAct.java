/*
 * Shows the user's wallet balance, with a recharge button and a link to the consumption record.
 * onCreate initializes SettingManager and reads the stored token, and each onResume sends that
 * token through UserBalance. Its callbacks post messages to MainHandler, which stops the load mask
 * and then shows an error toast or the returned balance.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.database.SettingManager;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.UserBalance;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.math.BigDecimal;

/**
 * 我的钱包
 *
 */
public class MyWalletAct extends Activity implements View.OnClickListener {
    private TextView mTvUserBalance;// 用户余额
    /**
     * Holds the last balance rounded to two decimals; the screen displays the raw server string
     * instead.
     */
    public float mUserBalance;

    private ImageView img_back;
    private ImageView img_share;
    private TextView txt_comment;
    private TextView txt_right;
    private LoadMask loadMask;
    private Button mBtnRecharge;
    private TextView mTvRecord;


    private String mHash;
    private MainHandler mainHandler = new MainHandler();

    /**
     * Stops the load mask on every message before branching, so each reply ends the loading state.
     */
    private class MainHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errString = null;
            loadMask.stopLoad();
            switch (msg.what) {
                // Not sent by requestYuE, which reports errors as -1, but handled the same way.
                case -2:
                    errString = msg.getData().getString("err");
                    MessageBox.paintToast(MyWalletAct.this, errString);
                    break;
                case -1:
                    errString = msg.getData().getString("err");
                    MessageBox.paintToast(MyWalletAct.this, errString);
                    break;

                case 1:
                    String balance = msg.getData().getString("balance");
                    try {
                        float balanceValue = Float.parseFloat(balance);
                        // The float is converted exactly and rounded half up to two places, so
                        // "3.456" gives 3.46.
                        BigDecimal bigDecimal = new BigDecimal(balanceValue);
                        mUserBalance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .floatValue();
                        mTvUserBalance.setText(balance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.e("MyWalletActivity", "balance Exception");
                        // A balance that cannot be parsed closes the screen instead of showing it.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        loadMask = new LoadMask(this);
        // Must run before initData, which reads the token through the same SettingManager
        // instance.
        SettingManager.getInstance().initialize(this);
        initView();
        initData();

    }

    private void initData() {
        mHash = (String) SettingManager.getInstance().readSetting(SettingManager.TOKEN, "", "");
    }

    // 请求余额
    private void requestYuE() {
        loadMask.startLoad("加载中...");
        UserBalance userBalance = new UserBalance(new IHttpURLs() {

            @Override
            public void handleErrorInfo(String err) {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("err", err);
                mainHandler.sendMessage(msg);
            }

            @Override
            public void despatch(Object obj, Object other) {

            }

            @Override
            public void despatch(Object obj) {
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("balance", (String) obj);
                mainHandler.sendMessage(msg);
            }
        }, this);
        userBalance.sendUserBalance(mHash);
    }

    /**
     * Called after onCreate, so mHash is already set, and again on each return from recharge or
     * records, which refreshes the balance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestYuE();
    }

    private void initView() {

        img_back = (ImageView) this.findViewById(R.id.img_tou);
        img_share = (ImageView) this.findViewById(R.id.img_tou2);
        txt_comment = (TextView) this.findViewById(R.id.txt_tou);
        txt_right = (TextView) this.findViewById(R.id.txt_tou2);

        img_back.setVisibility(View.VISIBLE);
        txt_comment.setText("我的钱包");
        img_share.setVisibility(View.INVISIBLE);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("消费记录");

        img_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        mBtnRecharge = (Button) this.findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);
        mTvUserBalance = (TextView) this.findViewById(R.id.tvUserBalance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_tou:
                this.finish();
                break;
            case R.id.btn_recharge:
                Intent intent = new Intent(this, RechargeAct.class);
                this.startActivity(intent);
                break;
            // The right-hand header text, labelled for consumption records, opens
            // ConsumeRecordAct.
            case R.id.txt_tou2:
                Intent intenst = new Intent(this, ConsumeRecordAct.class);
                this.startActivity(intenst);
                break;
            default:
                break;
        }
    }

}
