/*
 * Fixed-size ring buffer of floats. setData writes at the end, and when end catches up with start
 * it moves start forward, so the oldest value is dropped. getData(i) reads the i-th oldest value.
 * One slot always stays empty, so a buffer made with size n holds at most n-1 values.
 */
package com.valtavo.soundsensortestmeter;

public class DataBuf {

    private int capacity;
    private float[] data;
    private int start = 0; /*有用数据的头*/
    private int end = 0; /*有用数据的尾*/

    public DataBuf(int size) {
        this.capacity = size;
        data = new float[capacity];

        start = 0;
        end = 0;
    }

    public void setData(float value) {
        data[end] = value;
        end++;
        end %= capacity;
        if (end == start) {
            start++;
            start %= capacity;
        }
    }

    public float getData(int i) {
        float tempReturn = 0;
        // The stored count is (end - start) wrapped into 0..capacity-1. Any i at or past that
        // count returns -999999.
        if (i < ((end + capacity - start) % capacity)) {
            tempReturn = data[(i + start) % capacity];
        } else {
            tempReturn = -999999;/*error code*/
        }
        return tempReturn;
    }

    public int getLength() {
        return ((end + capacity - start) % capacity);
    }

}
