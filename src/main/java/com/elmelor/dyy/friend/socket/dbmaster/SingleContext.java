package com.elmelor.dyy.friend.socket.dbmaster;

/**
 * One chat message. The chat screens use it only as the element type of a list they never fill.
 */
public class SingleContext
{
}
