package com.lornera.elementlib.common;

/**
 * 公共常量基类，应用的 ComParams 在此之上添加自己的常量
 */
public class ElementComParams {
}
