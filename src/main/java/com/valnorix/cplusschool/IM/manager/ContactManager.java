/*
 * Builds an in-memory contact list from the XMPP roster of the connection held by XmppManager, and
 * wraps roster edits. getInstance creates one shared instance and keeps a SharePreferenceUtils
 * made from the first context passed in. loadGroups walks every roster group and turns each entry
 * into a UserInfoBean through buildUserInfo, which fetches the contact's vCard through
 * VCardManager; it then fills the shared groups list and users map. Adding, renaming and removing
 * contacts go straight to the roster and do not touch groups or users, so loadGroups must run
 * again to show those changes.
 */
package com.valnorix.cplusschool.IM.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.VCard;

public class ContactManager {
	private static ContactManager instance;
	private static SharePreferenceUtils prefs;
	private Bitmap defaultAvatar =null;
	/**
	 * Set true when loadGroups starts and false once groups has been refilled.
	 */
	public boolean loading=false;
	public List<Group> groups=new ArrayList<Group>();
	/**
	 * Keyed by JID, it holds every roster entry seen by the last loadGroups, including entries
	 * left out of groups.
	 */
	public Map<String,UserInfoBean> users=new HashMap<String,UserInfoBean>();

	/**
	 * Only the first caller's context is used; later contexts are ignored until reset clears
	 * instance.
	 */
	public static ContactManager getInstance(Context context) {
		if(instance==null){
			prefs=new SharePreferenceUtils(context);
			instance=new ContactManager();
		}
		return instance;
		
	}
	/**
	 * Both collections are cleared before the roster is read, so a caller holding groups sees it
	 * empty or partial until the method returns.
	 */
	public List<Group> loadGroups(){
		if(groups.size()>0)
			groups.clear();
		if(users.size()>0)
			users.clear();
		loading=true;
		Roster roster= XmppManager.getInstance().getConnection().getRoster();
		List<Group> sortedGroups=new ArrayList<Group>();
		Collection<RosterGroup> rosterGroups=roster.getGroups();
		for(RosterGroup rosterGroup:rosterGroups){
			rosterGroup=roster.getGroup(rosterGroup.getName());
			List<UserInfoBean> groupUsers=new ArrayList<UserInfoBean>();
			int onlineTotal=0;
			Collection<RosterEntry> entries=rosterGroup.getEntries();
			for(RosterEntry entry:entries){
				UserInfoBean user=buildUserInfo(entry,roster);
				users.put(user.getJID(), user);
				// Entries whose subscription type is none stay in users but are left out of the
				// group list.
				if(!user.getType().equals(RosterPacket.ItemType.none)){
					// Online users go to index 0 and offline users are appended, so online users
					// come first in reverse roster order: entries A online, B offline, C online
					// give [C, A, B].
					if(user.isAvailable()){
						onlineTotal++;
						groupUsers.add(0,user);
					}else{
						groupUsers.add(user);
					}
					
				}
			}

			// The online count is stored under the group name in preferences, even for a group
			// that is dropped below for having no listed users.
			prefs.put(rosterGroup.getName(),onlineTotal);
			if(groupUsers!=null&&groupUsers.size()>0){
					// The group with this literal name is moved to the front, and other groups
					// keep roster order; groups with no listed users are not added.
					if ("我的好友".equals(rosterGroup.getName())) {
						sortedGroups.add(0, new Group(rosterGroup.getName(), groupUsers));
					} else {
						sortedGroups.add(new Group(rosterGroup.getName(), groupUsers));
					}
			}

		}

		groups.addAll(sortedGroups);
		loading=false;

		return groups;
	}

	/**
	 * Each call makes one vCard request, so loadGroups makes a round trip for every roster entry.
	 */
	public UserInfoBean buildUserInfo(RosterEntry entry,Roster roster){
		UserInfoBean user=new UserInfoBean() ;

		if(entry.getName()!=null)
			user.setName(entry.getName());

		VCard vCard = VCardManager.getInstance().loadVCard(entry.getUser());
		if (vCard != null) {
			user.setNickname(vCard.getNickName());

			if (vCard.getAvatar()!= null) {
				user.setHeadBytes(vCard.getAvatar());

			} else {
				user.setHeadBytes(null);
			}
		} else {
			// When no vCard came back, the nickname falls back to JidUtils.getUserName of the
			// entry's JID.
			user.setNickname(JidUtils.getUserName(entry.getUser()));
		}

		user.setJID(entry.getUser());
		Presence presence=roster.getPresence(entry.getUser());
		user.setFrom(presence.getFrom());
		user.setStatus(presence.getStatus());
		// Size is the number of roster groups the entry belongs to.
		user.setSize(entry.getGroups().size());
		user.setAvailable(presence.isAvailable());
		user.setType(entry.getType());
		return user;
	}
	/**
	 * A JID that is not in the roster gives a null entry; the exception that follows is caught and
	 * false is returned.
	 */
	public boolean setContactName(String jid,String name){
		try {
			RosterEntry rosterEntry= XmppManager.getInstance().getConnection().getRoster().getEntry(jid);
			rosterEntry.setName(name);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public String getContactName(String jid){
		try {
			RosterEntry rosterEntry= XmppManager.getInstance().getConnection().getRoster().getEntry(jid);
			if(null==rosterEntry) return null;
			return rosterEntry.getName();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Parameters c, m and t are not used; the entry is created in the single group selectedGroup.
	 */
	public boolean addContactWithGroup(String jid,String name,String c,String m,String t,String selectedGroup){
		Roster roster= XmppManager.getInstance().getConnection().getRoster();
		try {
			roster.createEntry(jid, name, new String[]{
					selectedGroup});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public boolean addContact(String jid,String name,String c,String m,String selectedGroup){
		Roster roster= XmppManager.getInstance().getConnection().getRoster();
		try {
			roster.createEntry(jid, name, new String[]{
					selectedGroup});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Delegates to addContactWithGroup; the five-argument overload above makes the same roster
	 * call without t.
	 */
	public boolean addContact(String jid,String name,String c,String m,String t,String selectedGroup){
		return addContactWithGroup(jid, name, c, m, t, selectedGroup);
	}

	/**
	 * A failure is only logged; the caller gets no result.
	 */
	public void removeContact(String jid) {

		RosterEntry rosterEntry = XmppManager.getInstance().getConnection().getRoster().getEntry(jid);
		try {
			XmppManager.getInstance().getConnection().getRoster().removeEntry(rosterEntry);
		} catch (XMPPException e) {
			e.printStackTrace();
			LogUtils.log("Contactermanager", "deleteUser:删除失败");
		}
	}
	public UserInfoBean getUserInfo(String jid){
		Roster roster= XmppManager.getInstance().getConnection().getRoster();
		RosterEntry entry=roster.getEntry(jid);
		if(null==entry)return null;
		return buildUserInfo(entry,roster);
	}

	/**
	 * groups is left as it is; the next getInstance builds a new object with fresh collections and
	 * preferences.
	 */
	public void reset(){
		users=null;
		instance=null;
	}
}
