/*
 * Holds one selectable entry: its list position, a code, and the name shown for that code.
 */
package belsavo.TakraCustomer;

public class CodeData{
	
	int position;
	String code;
	String codename;
	
	CodeData(int position, String code, String codename){
		this.position = position;
		this.code = code;
		this.codename = codename;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getCodeName() {
		return codename;
	}
	
}
