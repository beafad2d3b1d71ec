/*
 * A global registry of callback interfaces. Each interface has one public static slot and a setter
 * that overwrites it. Only one listener per type is held at a time, and a later set replaces the
 * earlier one. Every slot starts as null, and the setters accept null to clear it, so code that
 * reads a slot must null-check before calling it. The fields are public and unsynchronized, can
 * also be assigned directly, and keep their listener, and anything it references, alive until
 * replaced.
 */
package com.elmelor.dyy.medcommon.util;

import android.content.Context;

import com.elmelor.dyy.medcommon.bean.MessageBean;
import com.elmelor.dyy.medcommon.bean.PatientInfoBean;
import com.elmelor.dyy.medcommon.bean.PicList;

import java.util.List;

import org.json.JSONException;

public class CommonService {

	/**
	 * 供Fragment调用的回调方法
	 */

	// 组件初始化
	public interface InitService {
		/**
		 * This class only declares the three hooks; any order for calling them comes from the
		 * implementing or calling code.
		 */
		void findView();

		void setListener();

		void onNetTask();
	}

	/** 提示回调 */
	public interface GetTips2 {
		void onCTip();
	}

	/**
	 * Holds the single GetTips2 listener; setGetTips2 replaces it.
	 */
	public static GetTips2 Tipslistener2 = null;

	public static void setGetTips2(GetTips2 liener) {
		Tipslistener2 = liener;
	}

	/** 呼叫医生回调 */
	public interface GetCallDoctor {
		/**
		 * Reports only an int id; what each id means is left to the implementer.
		 */
		void onNotify(int id);
	}

	public static GetCallDoctor CallDoctorlistener = null;

	public static void setGetCallDoctor(GetCallDoctor liener) {
		CallDoctorlistener = liener;
	}

	/** 好友信息（修改/屏蔽/接收）回调 */
	public interface GetFriendInfo {
		void onNotify(int id);
	}

	public static GetFriendInfo FriendInfoistener = null;

	public static void setGetFriendInfo(GetFriendInfo liener) {
		FriendInfoistener = liener;
	}

	/** 当COntact中的记录发生变化时，通知MainActivity */
	public interface GetContact {
		void onNotify();
	}

	public static GetContact Contactlistener = null;

	public static void setGetContact(GetContact liener) {
		Contactlistener = liener;
	}

	/** 通知contact chat */
	public interface GetCallChat {
		void onCall(Context context);
	}

	public static GetCallChat CallChatlistener = null;

	public static void setGetCallChat(GetCallChat liener) {
		CallChatlistener = liener;
	}

	/** 解析待审核语句回调 */
	public interface GetApplistener {
		void onNotify();
	}

	public static GetApplistener Applistener = null;

	public static void setGetApplistener(GetApplistener liener) {
		Applistener = liener;
	}

	/** 读条取消的回调 */
	public interface GetCancellistener {
		/**
		 * Carries an id plus a boolean flag, so one listener can handle several cancel sources.
		 */
		void onNotify(int id, boolean flag);
	}

	public static GetCancellistener Cancellistener = null;

	public static void setGetCancellistener(GetCancellistener liener) {
		Cancellistener = liener;
	}

	/** 我的代办通知的后续操作回调 */
	public interface GetNotifylistener {
		void onNotify(int flag);
	}

	public static GetNotifylistener Notifylistener = null;

	public static void setGetNotifylistener(GetNotifylistener liener) {
		Notifylistener = liener;
	}

	/** 广播通知回调 */
	public interface GetBroadCastlistener {
		/**
		 * Passes two ints and a message ID string straight to the one registered broadcast
		 * listener.
		 */
		void onNotify(int tips, int id, String messageID);
	}

	public static GetBroadCastlistener BroadCastlistener = null;

	public static void setGetBroadCastlistener(GetBroadCastlistener liener) {
		BroadCastlistener = liener;
	}

	/** 黑胶的通知回调 */
	public interface GetMesTipsListener {
		void onMesGetTips(MessageBean message);
	}

	/**
	 * Named in snake case unlike the other slots, and set through setMesGetTips.
	 */
	public static GetMesTipsListener mes_tipslistener = null;

	public static void setMesGetTips(GetMesTipsListener peliener) {
		mes_tipslistener = peliener;
	}

	/** 通知的回调 */
	public interface GetTipsListener {
		void onGetTips(MessageBean message);
	}

	public static GetTipsListener tipslistener = null;

	public static void setGetTips(GetTipsListener peliener) {
		tipslistener = peliener;
	}

	/** 通知的回调 */
	public interface GetSTipsListener {
		void onGetSTips(int id);
	}

	public static GetSTipsListener stipslistener = null;

	public static void setGetSTips(GetSTipsListener peliener) {
		stipslistener = peliener;
	}

	/** 通知的回调 */
	public interface GetBeanListener {
		/**
		 * Builds a BaseBean from raw JSON plus two ints, and may throw JSONException, which
		 * callers of onGetBean must handle.
		 */
		BaseBean onGetBean(String json, int Tips, int Code) throws JSONException;
	}

	public static GetBeanListener beanlistener = null;

	public static void setGetBeanListener(GetBeanListener peliener) {
		beanlistener = peliener;
	}

	/** 设置标签回调 */
	public interface GetSelectListener {
		void setSelectText(String text, boolean flag);
	}

	public static GetSelectListener Selectlistener = null;

	public static void setGetSelectListener(GetSelectListener peliener) {
		Selectlistener = peliener;
	}

	/** 设置病种 */
	public interface GetDieaseListener {
		void setDieaseText(String text, boolean flag);
	}

	public static GetDieaseListener Dieaselistener = null;

	public static void setGetDieaseListener(GetDieaseListener peliener) {
		Dieaselistener = peliener;
	}

	/** 设置ViewPager 的广告 Monitor */
	public interface GetViewPagerListener {
		/**
		 * Receives the whole picture list at once rather than single items.
		 */
		void setViewPager(List<PicList> Piclist);
	}

	public static GetViewPagerListener ViewPagerlistener = null;

	public static void setViewPagerListener(GetViewPagerListener peliener) {
		ViewPagerlistener = peliener;
	}

	/** WaitingDialog */
	public interface GetDialogListener {
		/**
		 * The text, the chat message ID and a flag are all passed through in one call.
		 */
		void setDialog(String text, String ChatMessageID, boolean flag);
	}

	public static GetDialogListener Dialoglistener = null;

	public static void setDialogListener(GetDialogListener peliener) {
		Dialoglistener = peliener;
	}

	/** WaitingDialog */
	public interface GetShowDialogListener {
		/**
		 * Needs a Context from the caller to show the dialog, since this class stores none.
		 */
		void setShowDialog(Context context, String text);
	}

	public static GetShowDialogListener ShowDialoglistener = null;

	public static void setShowDialogListener(GetShowDialogListener peliener) {
		ShowDialoglistener = peliener;
	}

	/** 请求好友 */
	public interface GetShowLoveListener {
		void setShowLove(Context context);
	}

	public static GetShowLoveListener ShowLovelistener = null;

	public static void setShowLoveListener(GetShowLoveListener peliener) {
		ShowLovelistener = peliener;
	}

	/** 关闭群组 */
	public interface GetGroupListener {
		void setGroup();
	}

	public static GetGroupListener Grouplistener = null;

	public static void setGroupListener(GetGroupListener peliener) {
		Grouplistener = peliener;
	}

	/** 修改信息回调 */
	public interface GetReviseInfoListener {
		/**
		 * Receives the changed PatientInfoBean from whoever calls it; the slot only stores the
		 * listener.
		 */
		void setReviseInfo(PatientInfoBean message);
	}

	public static GetReviseInfoListener ReviseInfolistener = null;

	public static void setReviseInfoListener(GetReviseInfoListener peliener) {
		ReviseInfolistener = peliener;
	}

}
