/*
 * Declares the key names of delivery-address fields (default flag, address, mobile, recipient name
 * and address id) as private string constants.
 */
package com.nornefen.struct;

//收货地址
public class AddressSelect {

	private static final String SELECT_ADDRESS_ISDEFAULT = "isdefault";//是否为默认地址
	private static final String SELECT_ADDRESS_ADRESS = "adress";//收货人地址
	private static final String SELECT_ADDRESS_MOBILE = "mobile";//手机号码
	private static final String SELECT_ADDRESS_NAME = "name";//收货人姓名
	private static final String SELECT_ADDRESS_ADRESSID = "adressid ";//地址Id
}
