/*
 * Serializable user profile holding identity, login and personal-centre counter fields. Each field
 * sits behind accessors that store and return values as given, with no checks or conversion.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserEntity implements Serializable{
    /**
     * Fixed at 1 so serialized profiles stay loadable across compatible field changes; changing it
     * rejects earlier serialized data.
     */
    private static final long serialVersionUID = 1L;
   
    private String userName;
    private String userIsThrough;//是否实名认证
	private int userId; 
	private String userEmail;
	private String userMobile;
	private String userNickName;
	/**
	 * userLogTime and logTime are separate string fields with their own accessors; updating one
	 * does not update the other.
	 */
	private String userLogTime;
	private String userPortrait;
	/**
	 * Held as an int, so it reads 0 until set; this class gives its values no meaning.
	 */
	private int paypwd;
	private String userSex;
	//个人中心
	private int p_count;//浏览
	private int o_count;//关注
	private int r_count;// 粉丝
	
	private int s_count;//收藏
	private int b_count;//足迹
	private int cj_count;//抽奖次数
	/**
	 * Counter types differ: zd_count and ye_count are doubles, xx_count, yhk_count, yhj_count and
	 * jf_count are strings, and the rest are ints. Callers must parse the string ones before any
	 * arithmetic.
	 */
	private double zd_count;
	private String xx_count;//消息数量
	private double ye_count;
	private String yhk_count;//银行卡
	private String yhj_count;//优惠卡
	
	
	private String logTime;
	private String jf_count;//积分
	private String imPwd;//聊天账户密码，由服务器在登录时下发
 
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIsThrough() {
		return userIsThrough;
	}
	public void setUserIsThrough(String userIsThrough) {
		this.userIsThrough = userIsThrough;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserLogTime() {
		return userLogTime;
	}
	public void setUserLogTime(String userLogTime) {
		this.userLogTime = userLogTime;
	}
	public String getUserPortrait() {
		return userPortrait;
	}
	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}
	/**
	 * imPwd has a getter but no setter in this class, so it stays null unless the field is filled
	 * some other way.
	 */
	public String getImPwd() {
		return imPwd;
	}
	public int getPaypwd() {
		return paypwd;
	}
	public void setPaypwd(int paypwd) {
		this.paypwd = paypwd;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	
	
	/**
	 * Counter getters return the stored value directly; int counters read 0 and string counters
	 * read null before their setters run.
	 */
	public int getP_count() {
		return p_count;
	}
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
	public int getO_count() {
		return o_count;
	}
	public void setO_count(int o_count) {
		this.o_count = o_count;
	}
	public int getR_count() {
		return r_count;
	}
	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public String getLogTime() {
		return logTime;
	}                   
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	
	
	public int getCj_count() {
		return cj_count;
	}
	public void setCj_count(int cj_count) {
		this.cj_count = cj_count;
	}
	
	
	public double getZd_count() {
		return zd_count;
	}
	public void setZd_count(double zd_count) {
		this.zd_count = zd_count;
	}
	public String getXx_count() {
		return xx_count;
	}
	public void setXx_count(String xx_count) {
		this.xx_count = xx_count;
	}
	public double getYe_count() {
		return ye_count;
	}
	public void setYe_count(double ye_count) {
		this.ye_count = ye_count;
	}
	public String getYhk_count() {
		return yhk_count;
	}
	public void setYhk_count(String yhk_count) {
		this.yhk_count = yhk_count;
	}
	public String getYhj_count() {
		return yhj_count;
	}
	public void setYhj_count(String yhj_count) {
		this.yhj_count = yhj_count;
	}
	public String getJf_count() {
		return jf_count;
	}
	public void setJf_count(String jf_count) {
		this.jf_count = jf_count;
	}
	/**
	 * The s_count and b_count accessors sit last, out of field order, but behave like the other
	 * int counters.
	 */
	public int getS_count() {
		return s_count;
	}
	public void setS_count(int s_count) {
		this.s_count = s_count;
	}
	public int getB_count() {
		return b_count;
	}
	public void setB_count(int b_count) {
		this.b_count = b_count;
	}
	

}
