/*
 * Holds the per-section URL strings the API returns, plus the bulletins submenu picked out of a
 * list, and reports whether each section is available. Section getters turn a null URL into an
 * empty string, and the has-methods treat null and empty alike as absent. The bulletins and staff
 * getters return their fields as stored. Bulletins availability depends on the submenu found at
 * construction rather than on the bulletins URL string.
 */
package com.dalvotro.android.classes;

import java.util.List;

public class APIUrls {

	private String agenda;
	private String menus;
	private String chat;
	private String achievements;
	private String pictures;
	private String communication;
	private String calendar;
	private String contact;
	private String students;

	private String bulletins;
	private Submenu bulletinsSubmenu;

	private String staff;

	/**
	 * Scans every entry of submenuItems for the bulletins key. If several match, the last one
	 * wins, and if none does, bulletinsSubmenu stays null. submenuItems must not be null, since
	 * the loop dereferences it.
	 */
	public APIUrls(String agenda, String menus, String chat, String achievements, String pictures,
						String communication, String calendar, String contact, String students,
						String bulletins, String staff, List<Submenu> submenuItems) {
		this.agenda = agenda;
		this.menus = menus;
		this.chat = chat;
		this.achievements = achievements;
		this.pictures = pictures;
		this.communication = communication;
		this.calendar = calendar;
		this.contact = contact;
		this.students = students;
		this.bulletins = bulletins;
		this.staff = staff;

		for (Submenu submenu : submenuItems) {
			if (Submenu.BULLETINS_KEY.equals(submenu.getKey())) {
				bulletinsSubmenu = submenu;
			}
		}
	}

	public String getAgenda() {
		return agenda == null ? "" : agenda;
	}
	
	public String getMenus() {
		return menus == null ? "" : menus;
	}
	
	public String getChat() {
		return chat == null ? "" : chat;
	}

	public String getAchievements() {
		return achievements == null ? "" : achievements;
	}
	
	public String getPictures() {
		return pictures == null ? "" : pictures;
	}
	
	public String getCommunication() {
		return communication == null ? "" : communication;
	}
	
	public String getCalendar() {
		return calendar == null ? "" : calendar;
	}
	
	public String getContact() {
		return contact == null ? "" : contact;
	}
	
	public String getStudents() {
		return students == null ? "" : students;
	}

	/**
	 * Unlike the section getters above, this has no empty-string fallback and may return null.
	 */
	public String getBulletins() {
		return bulletins;
	}

	public Submenu getBulletinsSubmenu() { return bulletinsSubmenu; }

	public String getStaff() {
		return staff;
	}

	public boolean hasAgenda() {
		return agenda != null && !agenda.isEmpty();
	}

	public boolean hasMenus() {
		return menus != null && !menus.isEmpty();
	}
	
	public boolean hasChat() {
		return chat != null && !chat.isEmpty();
	}

	public boolean hasAchievements() {
		return achievements != null && !achievements.isEmpty();
	}

	public boolean hasPictures() {
		return pictures != null && !pictures.isEmpty();
	}

	public boolean hasCommunication() {
		return communication != null && !communication.isEmpty();
	}

	public boolean hasCalendar() {
		return calendar != null && !calendar.isEmpty();
	}

	public boolean hasContact() {
		return contact != null && !contact.isEmpty();
	}

	public boolean hasStudents() {
		return students != null && !students.isEmpty();
	}

	/**
	 * Tied to the submenu, not the bulletins string: a non-empty bulletins URL with no matching
	 * submenu still reports false here.
	 */
	public boolean hasBulletins() {
		return bulletinsSubmenu != null;
	}

	public boolean hasStaff() {
		return staff != null && !staff.isEmpty();
	}
}
