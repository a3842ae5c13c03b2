/*
 * Holds four int operands for the IOPS benchmark; the getters widen each to float, while the
 * benchmark reads the public fields directly.
 */
package com.talvetra.baseutil;

public class CpuIth {
    public int ia;
    public int ib;
    public int ic;
    public int id;

    public CpuIth(int a, int b, int c, int d) {
        this.ia = a;
        this.ib = b;
        this.ic = c;
        this.id = d;
    }

    public float getIa() {
        return ia;
    }

    public void setIa(int ia) {
        this.ia = ia;
    }

    public float getIb() {
        return ib;
    }

    public void setIb(int ib) {
        this.ib = ib;
    }

    public float getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public float getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
