/*
 * A single process-wide ChatManager holds the messages; since setADDoctor only appends, switching
 * to another doctor's chat needs removeADDoctor first, or both histories mix in one list.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.ChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat history with one doctor.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class ChatManager
{
	private static final ChatManager instance = new ChatManager();
	private List<ChatEntity> list = new ArrayList<ChatEntity>();

	public static ChatManager getInstance()
	{
		return instance;
	}

	public List<ChatEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(ChatEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
