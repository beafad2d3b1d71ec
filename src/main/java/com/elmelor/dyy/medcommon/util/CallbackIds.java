/*
 * Integer callback IDs, each made from a module base plus a small offset: 0x100 for user, 0x200
 * for common, 0x300 for IM. The IDs stay distinct while each module uses fewer than 256 offsets.
 */
package com.elmelor.dyy.medcommon.util;

public class CallbackIds {
	
	// 用户模块
	private static final int ID_USER_BASE = 0x100;
	/** 找医生注册回调 */
	public static final int ID_USER_FINDER_REGISTER = ID_USER_BASE + 1;
	/** 找朋友注册回调 */
	public static final int ID_USER_FRIEND_REGISTER = ID_USER_BASE + 2;
	/** 医生注册回调 */
	public static final int ID_USER_DOCTOR_REGISTER = ID_USER_BASE + 3;
	/** 登陆回调 */
	public static final int ID_USER_LOGIN = ID_USER_BASE + 4;
	/** 修改密码回调 */
	public static final int ID_USER_CHANG_PSW = ID_USER_BASE + 5;

	// 通用模块回调
	private static final int ID_COMMON_BASE = 0x200;
	/**
	 * Common-module IDs start at 0x201, so they cannot collide with user IDs starting at 0x101.
	 */
	public static final int ID_UPLOAD = ID_COMMON_BASE + 1;
	public static final int ID_DOWN = ID_COMMON_BASE + 2;

	// IM系统
	private static final int ID_IM_BASE = 0x300;
	/** 发送消息的回调 */
	public static final int ID_IM_SEND_MSG = ID_IM_BASE + 1;
}
