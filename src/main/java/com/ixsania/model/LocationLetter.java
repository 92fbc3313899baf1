/*
 * Holds a list named hot plus one list for each capital letter A through Z, each a List<City> with
 * its own getter and setter and no other logic. City is referenced without an import, so it lives
 * in this same package. Each field is declared just above its accessors instead of in one block at
 * the top.
 */
package com.ixsania.model;

import java.util.List;

public class LocationLetter {

    /**
     * Kept apart from the letter lists; nothing here copies entries between hot and the others.
     */
    private List<City> hot;

    public List<City> getHot() {
        return hot;
    }

    public void setHot(List<City> hot) {
        this.hot = hot;
    }

    /**
     * A single capital-letter field; its setter takes a lowercase parameter of the same letter.
     */
    private List<City> A;

    public List<City> getA() {
        return A;
    }

    /**
     * The parameter a and the field A differ only in case, so the assignment needs no this.
     * prefix.
     */
    public void setA(List<City> a) {
        A = a;
    }

    private List<City> B;

    public List<City> getB() {
        return B;
    }

    public void setB(List<City> b) {
        B = b;
    }

    private List<City> C;

    public List<City> getC() {
        return C;
    }

    public void setC(List<City> c) {
        C = c;
    }

    private List<City> D;

    public List<City> getD() {
        return D;
    }

    public void setD(List<City> d) {
        D = d;
    }

    private List<City> E;

    public List<City> getE() {
        return E;
    }

    public void setE(List<City> e) {
        E = e;
    }

    private List<City> F;

    public List<City> getF() {
        return F;
    }

    public void setF(List<City> f) {
        F = f;
    }

    private List<City> G;

    public List<City> getG() {
        return G;
    }

    public void setG(List<City> g) {
        G = g;
    }

    private List<City> H;

    public List<City> getH() {
        return H;
    }

    public void setH(List<City> h) {
        H = h;
    }

    /**
     * Follows the same pattern as every other letter; no letter field is treated differently.
     */
    private List<City> I;

    public List<City> getI() {
        return I;
    }

    public void setI(List<City> i) {
        I = i;
    }

    private List<City> J;

    public List<City> getJ() {
        return J;
    }

    public void setJ(List<City> j) {
        J = j;
    }

    private List<City> K;

    public List<City> getK() {
        return K;
    }

    public void setK(List<City> k) {
        K = k;
    }

    private List<City> L;

    public List<City> getL() {
        return L;
    }

    public void setL(List<City> l) {
        L = l;
    }

    private List<City> M;

    public List<City> getM() {
        return M;
    }

    public void setM(List<City> m) {
        M = m;
    }

    private List<City> N;

    public List<City> getN() {
        return N;
    }

    public void setN(List<City> n) {
        N = n;
    }

    private List<City> O;

    public List<City> getO() {
        return O;
    }

    public void setO(List<City> o) {
        O = o;
    }

    private List<City> P;

    public List<City> getP() {
        return P;
    }

    public void setP(List<City> p) {
        P = p;
    }

    private List<City> Q;

    public List<City> getQ() {
        return Q;
    }

    public void setQ(List<City> q) {
        Q = q;
    }

    private List<City> R;

    public List<City> getR() {
        return R;
    }

    public void setR(List<City> r) {
        R = r;
    }

    private List<City> S;

    public List<City> getS() {
        return S;
    }

    public void setS(List<City> s) {
        S = s;
    }

    private List<City> T;

    public List<City> getT() {
        return T;
    }

    public void setT(List<City> t) {
        T = t;
    }

    private List<City> U;

    public List<City> getU() {
        return U;
    }

    public void setU(List<City> u) {
        U = u;
    }

    private List<City> V;

    public List<City> getV() {
        return V;
    }

    public void setV(List<City> v) {
        V = v;
    }

    private List<City> W;

    public List<City> getW() {
        return W;
    }

    public void setW(List<City> w) {
        W = w;
    }

    private List<City> X;

    public List<City> getX() {
        return X;
    }

    public void setX(List<City> x) {
        X = x;
    }

    private List<City> Y;

    public List<City> getY() {
        return Y;
    }

    public void setY(List<City> y) {
        Y = y;
    }

    /**
     * Last of the 26 letter fields, declared after Y.
     */
    private List<City> Z;

    /**
     * Like every getter here, it returns the stored list reference itself, or null if it was never
     * set.
     */
    public List<City> getZ() {
        return Z;
    }

    public void setZ(List<City> z) {
        Z = z;
    }
}
