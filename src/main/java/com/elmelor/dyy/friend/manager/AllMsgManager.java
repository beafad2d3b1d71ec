/*
 * Folds incoming messages into one newest message per conversation partner and keeps a sorted list
 * of those for the messages tab. msgMap persists across setMsg calls, so each call merges rather
 * than replaces; peoList is rebuilt from it every time.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.ComparatorMsgList;
import com.elmelor.dyy.friend.bean.MsgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations of the messages tab: one row per partner, newest first.
 */
public class AllMsgManager
{
	private static final AllMsgManager instance = new AllMsgManager();
	private List<MsgEntity> peoList = new ArrayList<MsgEntity>();
	private Map<Long, MsgEntity> msgMap = new HashMap<Long, MsgEntity>();
	private Map<Long, MsgEntity> optMap = new HashMap<Long, MsgEntity>();

	public static AllMsgManager getInstance()
	{
		return instance;
	}

	public List<MsgEntity> getPeoList()
	{
		return peoList;
	}

	/** Newest message per partner id. */
	public Map<Long, MsgEntity> getMsgMap()
	{
		return msgMap;
	}

	public Map<Long, MsgEntity> getOptMap()
	{
		return optMap;
	}

	/**
	 * Keeps each partner's newest message (the partner is the side that is not the current user)
	 * and rebuilds peoList from them, newest first.
	 */
	public void setMsg(List<MsgEntity> msgs)
	{
		String me = UserManager.getInstance().getUserInfo().getUser_id();
		for (MsgEntity m : msgs)
		{
			// The partner is whichever id is not the current user's: with me "7", messages 7→12
			// and 12→7 both map to partner 12.
			long partner = Long.toString(m.getUser_id()).equals(me) ? m.getTo_user_id() : m.getUser_id();
			MsgEntity old = msgMap.get(partner);
			// With equal times the later message in msgs wins, because of <=.
			if (old == null || old.getTime() <= m.getTime())
			{
				msgMap.put(partner, m);
			}
		}
		peoList.clear();
		peoList.addAll(msgMap.values());
		Collections.sort(peoList, new ComparatorMsgList());
	}
}
