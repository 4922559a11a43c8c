package com.dalvidor.common.util;

/**
 * 实现数据类型到字节缓冲区的转换
 */
public interface QueueDataMapper<T> {
    /**
     * 字节缓冲区到对象的转换
     */
    T bytes2object(byte[] data);

    /**
     * 队列在保存时调用，返回对象对应的字节数组
     */
    byte[] object2bytes(T t);
}
