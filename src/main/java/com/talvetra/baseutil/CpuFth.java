/*
 * Holds four float operands set by the constructor and exposed through getters and setters; the
 * FLOPS benchmark reads them through the getters on each operation.
 */
package com.talvetra.baseutil;

public class CpuFth {
    public float fa;
    public float fb;
    public float fc;
    public float fd;

    public CpuFth(float a, float b, float c, float d) {
        this.fa = a;
        this.fb = b;
        this.fc = c;
        this.fd = d;
    }

    public float getFa() {
        return fa;
    }

    public void setFa(float fa) {
        this.fa = fa;
    }

    public float getFb() {
        return fb;
    }

    public void setFb(float fb) {
        this.fb = fb;
    }

    public float getFc() {
        return fc;
    }

    public void setFc(float fc) {
        this.fc = fc;
    }

    public float getFd() {
        return fd;
    }

    public void setFd(float fd) {
        this.fd = fd;
    }
}
