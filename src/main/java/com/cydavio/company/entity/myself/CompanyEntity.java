/*
 * Plain holder for a merchant's own profile, with every field a String that has a getter and
 * setter. There is no constructor beyond the implicit one, so all fields start null. Unlike the
 * job and applicant entities, it does not implement Serializable. Ratings and counts are stored as
 * text, and nothing here parses, checks or derives them.
 */
package com.cydavio.company.entity.myself;

/***
 * 商家本人信息
 *
 *
 */
public class CompanyEntity {

    private String company_name; // 公司名称
    private String contact; // 联系人
    private String mobile; // 联系方式
    private String logo_path; // 头像
    private String add_time; // 加入时间
    private String company_about; // 公司描述
    private String user_type; // 认证类型
    private String hallmark; // 单位标志
    private String material; // 证照资质
    /**
     * Kept as text; a value such as "4.5" is stored and returned unchanged, with no numeric
     * parsing or range check.
     */
    private String credit; // 信誉度
    private String evaluate; // 服务评价
    /**
     * evaluate_num and evaluate_number below are separate fields with separate accessors; setting
     * one leaves the other as it was.
     */
    private String evaluate_num; // 服务评价人数
    /**
     * Only setEvaluate_number writes it; no method here computes it from evaluate or evaluate_num.
     */
    private String evaluate_number;
    private String parttime_empiric;//兼职经验评级

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCompany_about() {
        return company_about;
    }

    public void setCompany_about(String company_about) {
        this.company_about = company_about;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getHallmark() {
        return hallmark;
    }

    public void setHallmark(String hallmark) {
        this.hallmark = hallmark;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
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


    public String getEvaluate_number() {
        return evaluate_number;
    }

    public void setEvaluate_number(String evaluate_number) {
        this.evaluate_number = evaluate_number;
    }

    public String getParttime_empiric() {
        return parttime_empiric;
    }

    public void setParttime_empiric(String parttime_empiric) {
        this.parttime_empiric = parttime_empiric;
    }
    /**
     * Reads evaluate_num, not evaluate_number; the two getters differ only in their suffix, so
     * picking the wrong one compiles silently.
     */
    public String getEvaluate_num() {
        return evaluate_num;
    }

    public void setEvaluate_num(String evaluate_num) {
        this.evaluate_num = evaluate_num;
    }

}
