/*
 * Serializable bank-card record covering holder identity, card data and issuing bank. Each field
 * sits behind a getter and setter that store and return values unchanged, with no validation.
 * toString joins every field into one bracketed line.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class BankCard implements Serializable {
	/**
	 * Fixed at 1 so serialized instances stay readable across compatible field changes; altering
	 * it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
		/**
		 * BankId and UserId are ints, so they read 0 until set, while the string fields start
		 * null.
		 */
		private int BankId ;
		private int UserId ;
		private String UserName ;
		private String IDcard ;
		private String OpenBank ;
		private String OpenBranch ;
		private String BankAccount ;
		private String Validity ;
		private String Cvv2 ;
		private String Mobile ;
		private String BankType ;
		private String Area ;
		private String BankIcon ;
		/**
		 * Default and def are two distinct fields with separate accessors; writing one leaves the
		 * other unchanged.
		 */
		private String Default ;
		private String method; 
		private String def;
		public void setBankId(int BankId) {
			this.BankId = BankId;
		}
		public int getBankId() {
			return BankId;
		}


		public void setUserId(int UserId) {
			this.UserId = UserId;
		}
		public int getUserId() {
			return UserId;
		}


		public void setUserName(String UserName) {
			this.UserName = UserName;
		}
		public String getUserName() {
			return UserName;
		}


		public void setIDcard(String IDcard) {
			this.IDcard = IDcard;
		}
		public String getIDcard() {
			return IDcard;
		}


		public void setOpenBank(String OpenBank) {
			this.OpenBank = OpenBank;
		}
		public String getOpenBank() {
			return OpenBank;
		}


		public void setOpenBranch(String OpenBranch) {
			this.OpenBranch = OpenBranch;
		}
		public String getOpenBranch() {
			return OpenBranch;
		}


		public void setBankAccount(String BankAccount) {
			this.BankAccount = BankAccount;
		}
		public String getBankAccount() {
			return BankAccount;
		}


		public void setValidity(String Validity) {
			this.Validity = Validity;
		}
		public String getValidity() {
			return Validity;
		}


		public void setCvv2(String Cvv2) {
			this.Cvv2 = Cvv2;
		}
		public String getCvv2() {
			return Cvv2;
		}


		public void setMobile(String Mobile) {
			this.Mobile = Mobile;
		}
		public String getMobile() {
			return Mobile;
		}


		public void setBankType(String BankType) {
			this.BankType = BankType;
		}
		public String getBankType() {
			return BankType;
		}


		public void setArea(String Area) {
			this.Area = Area;
		}
		public String getArea() {
			return Area;
		}


		public void setBankIcon(String BankIcon) {
			this.BankIcon = BankIcon;
		}
		public String getBankIcon() {
			return BankIcon;
		}


		
		/**
		 * Writes only Default; the lowercase def field is set through setDef.
		 */
		public void setDefault(String Default) {
			this.Default = Default;
		}
		public String getDefault() {
			return Default;
		}
		
		
		
		public void setMethod(String method) {
			this.method = method;
		}
		public String getMethod() {
			return method;
		}
	

		public String getDef() {
			return def;
		}
		public void setDef(String def) {
			this.def = def;
		}
		/**
		 * Concatenates the fields in declaration order. A null field appears as the text null, so
		 * the result itself is never null.
		 */
		@Override
		public String toString() {
			return "BankCard [BankId=" + BankId + ", UserId=" + UserId + ", UserName=" + UserName + ", IDcard=" + IDcard
					+ ", OpenBank=" + OpenBank + ", OpenBranch=" + OpenBranch + ", BankAccount=" + BankAccount
					+ ", Validity=" + Validity + ", Cvv2=" + Cvv2 + ", Mobile=" + Mobile + ", BankType=" + BankType
					+ ", Area=" + Area + ", BankIcon=" + BankIcon + ", Default=" + Default + ", method=" + method
					+ ", def=" + def + "]";
		} 
		
	
	
}
