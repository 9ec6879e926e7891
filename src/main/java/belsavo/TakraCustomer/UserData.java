/*
 * Holds eight strings for one user, set by position: s1 through s8 go to the fields in their
 * declared order.
 */
package belsavo.TakraCustomer;

public class UserData {
	String mi_관제관리번호;
	String mi_관제상호;
	String mi_영업관리번호;
	String mi_영업상호;
	String mi_휴대폰번호;
	String mi_사용자이름;
	String mi_원격경계여부;
	String mi_원격해제여부;

	UserData(String s1 , String s2 , String s3
			, String s4 , String s5 , String s6
			, String s7 , String s8){
		mi_관제관리번호 = s1; mi_관제상호 = s2; mi_영업관리번호 = s3;
		mi_영업상호 = s4; mi_휴대폰번호 = s5; mi_사용자이름 = s6;
		mi_원격경계여부 = s7;	mi_원격해제여부 = s8;
	}
}
