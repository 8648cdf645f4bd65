package com.bribeza.base.cache;

/**
 * 基础缓存 实体，根据业务实现中需求的不同 可以定义通用字段进行复用
 * 并支持协议扩展 需业务自定义
 */
public class BaseCacheBean {
}
