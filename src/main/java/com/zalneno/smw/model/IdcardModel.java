package com.zalneno.smw.model;

/**
 * Status and result are held as strings, despite the int noted beside them. Compare against "1",
 * not 1.
 */
public class IdcardModel {

    public String status;// 返回状态码	int	1成功	0表示失败
    public String areaId;
    public String sname;//	返回关联的手机号码
    public String name;//	返回姓名
    public String idnumber;//	返回身份证
    public String result;//	返回认证结果	int	0身份一致	1其他原因验证失败	2手机号码错	3手机号码和身份证不存在或者不对应	4身份证错误
    public String checkphoto;// 返回人脸识别认证
    public String source;//(保留)返回身份证所属地区
}
