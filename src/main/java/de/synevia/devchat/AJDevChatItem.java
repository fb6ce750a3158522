/*
 * Tree node for a chat message, task or folder: the subject is the wrapped object of the
 * underlying list item, while text, priority, duration, finish, done, owner, read and folder flags
 * live in fields. Items travel as one pipe-separated line written by getSerializedString and read
 * back by updateFromSerializedString, with qt and uq escaping the text fields. A version counter
 * is raised by incVersion, and the recursive variants apply a change to the whole subtree. Icons
 * and text color follow the owner, folder, task and read state.
 */
package de.synevia.devchat;

import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.util.NCStringUtilities;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class AJDevChatItem extends ListItem {
	String text = "";
	boolean done;
	int prio;
	String duration = "";
	String finish = "";
	int id;
	String authorID = "";
	/**
	 * Cleared on every update from a serialized string; unread items are drawn in dark red.
	 */
	boolean read = false;
	boolean isDir;
	/**
	 * Starts at 0; each incVersion() adds 20, and the value travels in the serialized record.
	 */
	int version;

	public AJDevChatItem(String subject) {
		super(subject);
	}

	public AJDevChatItem(
		int id,
		String subject,
		String text,
		String finish,
		String duration,
		int prio,
		String authorID) {
		// setSubject below stores the same wrapped object again; setOwnerID leaves the version
		// unchanged, unlike setOwnerIDRecursive.
		super(subject);
		this.setSubject(subject);
		this.setText(text);
		this.setPrio(prio);
		this.setDuration(duration);
		this.setFinish(finish);
		this.id = id;
		this.setOwnerID(authorID);

	}

	/**
	 * Searches only direct children, returns the first whose subject equals the argument, skips
	 * children of other types and returns null when none matches.
	 */
	public AJDevChatItem findItemWithSubject(String subject) {
		for (int i = 0; i < contents().length; i++) {
			if (contents()[i] instanceof AJDevChatItem) {
				if (((AJDevChatItem) contents()[i]).getSubject().equals(subject))
					return (AJDevChatItem) contents()[i];
			}
		}

		return null;
	}
	public void setVersion(int version){
		this.version=version;
	}
	public int getVersion(){
		return version;
	}
	public void incVersion(){
		incVersion(20);
	}
	/**
	 * Adds inc to this item and every descendant, each child being cast to AJDevChatItem; e.g. inc
	 * 5 on a parent at 20 with one child at 40 gives 25 and 45.
	 */
	public void incVersionRec(int inc){
		incVersion(inc);
		for (int i = 0; i < contents().length; i++) {
			((AJDevChatItem) contents()[i]).incVersionRec(inc);
		}
	}
	public void incVersion(int inc){
		version += inc;
	}
	public void setIsDir(boolean isDir) {
		this.isDir = isDir;
	}
	public boolean getIsDir() {
		return isDir;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
	public boolean getDone() {
		return done;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDuration() {
		return duration;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}
	public String getFinish() {
		return finish;
	}

	public void setPrio(int prio) {
		this.prio = prio;
	}
	public int getPrio() {
		return prio;
	}

	public void setSubject(String subject) {
		super.setWrappedObject(subject);
	}
	public String getSubject() {
		return (String) super.wrappedObject();
	}

	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}

	public int getId() {
		return id;
	}
	/**
	 * Identity comparison: two items with equal fields are still different, so list lookups match
	 * only the same object.
	 */
	public boolean equals(Object o) {
		return o == this;
	}

	/**
	 * Sets the owner on the whole subtree and adds 20 to each node's version, e.g. 3 becomes 23.
	 */
	public void setOwnerIDRecursive(String authorID) {
		this.authorID = authorID;
		incVersion();
		for (int i = 0; i < contents().length; i++) {
			((AJDevChatItem) contents()[i]).setOwnerIDRecursive(authorID);
		}
	}

	public void setOwnerID(String authorID) {
		this.authorID = authorID;

	}
	public String getOwnerID() {
		return authorID;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean getRead() {
		return read;
	}

	/**
	 * Items owned by SYSTEM_ID pick a folder icon by identity with the users or trash folder;
	 * other items branch on the folder flag, then on isTask and done, and a non-task leaf with
	 * blank text gets a line icon instead of a note.
	 */
	public Image getImage() {
		if (this.getOwnerID().equals("SYSTEM_ID")) {
			if (this == AJDevChat.This().users) {
				return NCApplication.GetImage("/de/synevia/devchat/images/diruser.gif");
			} else {
				if (this == AJDevChat.This().trash) {
					return NCApplication.GetImage("/de/synevia/devchat/images/trash.gif");
				} else {
					return NCApplication.GetImage("/de/synevia/devchat/images/dir.gif");
				}
			}
		}
		if (!getIsDir()) {
			if (isTask()) {
				if (getDone())
					return NCApplication.GetImage("check1.gif");
				else
					return NCApplication.GetImage("check0.gif");
			} else {
				if (getText().trim().length() == 0) {
					return NCApplication.GetImage("/de/synevia/devchat/images/line.gif");
				} else {
					return NCApplication.GetImage("/plugins/bookmarks/images/note.gif");
				}
			}
		} else {
			if (isTask()) {
				if (getDone())
					return NCApplication.GetImage("/de/synevia/devchat/images/dircheck.gif");
				else
					return NCApplication.GetImage("/de/synevia/devchat/images/diruncheck.gif");
			} else {
				return NCApplication.GetImage("/images/dir.gif");
			}
		}
	}

	protected Color getTextColor(NCPanel panel) {
		if (getRead()) {
			return super.getTextColor(panel);
		}else{
			return Color.red.darker();
		}
	}
	/**
	 * Task state is checked first, so a task item never gets the users or trash icon here.
	 */
	public Image getOpenImage() {
		if (isTask()) {
			if (getDone())
				return NCApplication.GetImage("/de/synevia/devchat/images/dirunchecko.gif");
			else
				return NCApplication.GetImage("/de/synevia/devchat/images/dirchecko.gif");
		} else {
			if (this == AJDevChat.This().users) {
				return NCApplication.GetImage("/de/synevia/devchat/images/dirusero.gif");
			} else {
				if (this == AJDevChat.This().trash) {
					return NCApplication.GetImage("/de/synevia/devchat/images/trash.gif");
				} else {
					return NCApplication.GetImage("/images/diropen.gif");
				}
			}
		}
	}

	/**
	 * System items show their plain label; others append the owner, e.g. "Build [u1]".
	 */
	public String getDisplayString() {
		if (getOwnerID().equals("SYSTEM_ID"))
			return super.getDisplayString();
		return super.getDisplayString() + " [" + this.authorID + "]";
	}
	/**
	 * Expects the field order written by getSerializedString: subject, text, done, prio, duration,
	 * finish, id, version, owner, parent id and optionally the folder flag at index 10. Every
	 * field is unescaped first; a non-numeric number field throws NumberFormatException and a
	 * too-short record fails on the missing index. Returns the parent id.
	 */
	public int updateFromSerializedString(String s) {
		Vector v = NCStringUtilities.SplitSeparatedString("|", s, true);
		for (int i = 0; i < v.size(); i++) {
			v.set(i, uq(v.get(i).toString()));
		}
		this.setSubject((String) v.get(0));
		this.setText((String) v.get(1));
		// Any value other than "true" reads as not done.
		this.setDone("true".equals(v.get(2).toString()));
		this.setPrio(Integer.parseInt((String) v.get(3)));
		this.setDuration((String) v.get(4));
		this.setFinish((String) v.get(5));
		this.id = Integer.parseInt((String) v.get(6));
		this.setVersion(Integer.parseInt(v.get(7).toString()));
		this.setOwnerID(v.get(8).toString());
		if(v.size()>10)
			setIsDir("true".equals(v.get(10).toString()));
		this.setRead(false);
		return Integer.parseInt(v.get(9).toString());
	}
	/**
	 * Doubles each '&' before turning '|' into "1&1", so the separator never appears inside a
	 * field; e.g. "a|b&c" becomes "a1&1b&&c".
	 */
	static String qt(String c) {
		c = NCStringUtilities.Replace(c, "&", "&&");
		c = NCStringUtilities.Replace(c, "|", "1&1");
		return c;
	}
	/**
	 * Reverses qt in the opposite order: "a1&1b&&c" becomes "a|b&&c" and then "a|b&c".
	 */
	static String uq(String c)
	{
	  c = NCStringUtilities.Replace(c, "1&1", "|");
	  c = NCStringUtilities.Replace(c, "&&", "&");
	  return c;
	}
	/**
	 * Writes eleven '|'-separated fields with the parent id supplied by the caller; the last field
	 * is true for a folder or for any item with children, so such an item reads back as a folder.
	 */
	public String getSerializedString(int parentID) {
		StringBuffer resultBuffer = new StringBuffer();
		resultBuffer
			.append(qt(this.getSubject()))
			.append("|")
			.append(qt(this.getText()))
			.append("|")
			.append(this.getDone())
			.append("|")
			.append(this.getPrio())
			.append("|")
			.append(qt(this.getDuration()))
			.append("|")
			.append(qt(this.getFinish()))
			.append("|")
			.append(this.getId())
			.append("|")
			.append(this.getVersion())
			.append("|")
			.append(qt(this.getOwnerID()))
			.append("|")
			.append(parentID)
			.append("|")
			.append(this.getIsDir() || this.hasContent());

		return resultBuffer.toString();
	}

	/**
	 * A null or blank finish means a plain message; DevChatItemProps writes "0" when its finish
	 * box is ticked.
	 */
	public boolean isTask() {
		return this.getFinish() != null && this.getFinish().trim().length() > 0;
	}
	public Object dataObject() {
		return this;
	}
	

}
