/*
 * Mutable holder of account, name, company, group, avatar, version URL and two role flags. Its
 * string fields default to "0" or an empty string.
 */
package com.sytanex.oa.util;

import android.graphics.drawable.Drawable;

public class User {
	protected String Account="0";
	protected String Name="0";
	protected String Root="0";
	protected String RootManage="0";
	protected Drawable head=null;
	protected String CompanyID="0";
	protected String GroupName="";
	protected String url="";
	public void SetCompanyID(String ID)
	{
		CompanyID=ID;
	}
	
	public String GetGroupName()
	{
		return GroupName;
	}
	public void SetGroupName(String name)
	{
		GroupName=name;
	}
	public String GetCompanyID()
	{
		return CompanyID;
	}
	public void SetAccount(String account)
	{
		Account=account;
	}
	public String GetAccount()
	{
		return Account;
	}
	public void SetName(String Name)
	{
		this.Name=Name;
	}
	public String GetName()
	{
		return Name;
	}
	public void SetRoot(String Root)
	{
		this.Root=Root;
	}
	/**
	 * Only the exact string "1" reads as true; setting null through SetRoot makes this throw.
	 */
	public boolean GetRoot()
	{
		return this.Root.equals("1");
	}
	public void SetHead(Drawable head)
	{
		this.head=head;
	}
	public Drawable GetHead()
	{
		return head;
	}
	
	public void SetRootManage(String rootManage)
	{
		this.RootManage =rootManage;
	}
	/**
	 * Same "1" rule as GetRoot, applied to RootManage.
	 */
	public boolean GetRootManage()
	{
		return this.RootManage.equals("1");
	}
	public void SetVersionUrl(String url) {
		this.url = url;
	}
	public String GetVersionUrl()
	{
		return this.url;
	}

}
