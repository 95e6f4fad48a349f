/*
 * Lenient conversions of loosely typed values. The numeric parsers return 0 for anything that
 * isn't a parsable String. parseString maps null or blank to null. parseBigDecimal builds a
 * fixed-scale BigDecimal from boxed numbers or strings.
 */
package com.zalneno.smw.utils;

import java.math.BigDecimal;

public class ObjectUtil {
	public static int parseInt(Object i) {
		try {
			// A boxed Integer fails the cast, so it yields 0, as do null and "12.5".
			return Integer.parseInt((String) i);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(Object i) {
		try {
			return Double.parseDouble((String) i);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(Object i) {
        try {
            return Long.parseLong((String) i);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String parseString(Object i) {
        // A blank value such as "  " gives null. Any other value is returned untrimmed.
        if(i == null || "".equals(i.toString().trim())) {
            return null;
        }
        return i.toString().toString();
    }


    /**
     * 传入obj转成BigDecimal,传入的对象只能为以下几种:Integer,Long,Byte,Double,Float,Short,String,
     * scale 精度
     * @param obj
     * @return
     */
    public static BigDecimal parseBigDecimal(Object obj,int scale) throws Exception{
        if(obj instanceof Double ){
            // setScale without a rounding mode throws ArithmeticException when digits would be
            // lost, e.g. 1.25 at scale 1.
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof Float ){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof Integer){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof Long){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof Byte){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof Short){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else if(obj instanceof String){
            return new BigDecimal(parseString(obj)).setScale(scale);
        }else{
            // A null obj matches no branch and ends here.
            throw new Exception("不能转换");
        }
    }
}
