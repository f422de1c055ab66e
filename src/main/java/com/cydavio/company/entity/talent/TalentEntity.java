/*
 * Carries one talent row. Every field is a String copied in through setters without checking or
 * conversion, so values that look numeric, such as credit or birthday_year, stay text. The one
 * exception is select, a boolean that lets a list keep each row's checked state in the item
 * itself.
 */
package com.cydavio.company.entity.talent;

/**
 * One student in the talent lists (recommended, pool, past workers, followers, search results).
 * Every value is text from the server; select is the row's check-box state.
 */
public class TalentEntity {
	private String id;
	private String true_name;
	private String parttime_id;
	private String sex;
	private String head_img;
	private String post_name;
	private String birthday_year;
	private String school_name;
	private String parttime_empiric;
	/**
	 * Stored as received; parse it before comparing it as a number.
	 */
	private String credit;
	private String evaluate;
	private String admit_time;
	/**
	 * Defaults to false, so a new entity is unchecked until setSelect(true) is called.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public void setParttime_id(String parttime_id) {
		this.parttime_id = parttime_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getPost_name() {
		return post_name;
	}

	public void setPost_name(String post_name) {
		this.post_name = post_name;
	}

	public String getBirthday_year() {
		return birthday_year;
	}

	public void setBirthday_year(String birthday_year) {
		this.birthday_year = birthday_year;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getParttime_empiric() {
		return parttime_empiric;
	}

	public void setParttime_empiric(String parttime_empiric) {
		this.parttime_empiric = parttime_empiric;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getAdmit_time() {
		return admit_time;
	}

	public void setAdmit_time(String admit_time) {
		this.admit_time = admit_time;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
