/*
 * Keeps one lazily created instance that remembers a current Context through a weak reference and
 * caches one a_2 per weak reference, created on first request. Callers set the Context with
 * a(Context), then reach its a_2 through g(); f() empties the cache and forgets the Context. A
 * string table filled in the constructor is read by a(String) and j().
 */
package com.baidu.tts.h.b;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.f.g;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * 管理Context对应session的管理器
 * 通过{@link #a(java.lang.ref.WeakReference)}获取session
 */
public class b implements com.baidu.tts.j.b {
    /**
     * volatile lets the double-checked locking in a() publish a fully built instance to other
     * threads.
     */
    private static volatile b instance = null;

    /**
     * WeakReference does not override equals or hashCode, so a session is found only with the same
     * reference object. a(Context) keeps the current reference when given the same Context, so
     * g() returns the same session.
     */
    private Hashtable<WeakReference<Context>, a_2> sessions
            = new Hashtable<WeakReference<Context>, a_2>();

    private Hashtable<String, Object> params = new Hashtable<String, Object>();

    private WeakReference<Context> contextRef;

    private b() {
        params.put(g.CTP.a(), "10");
        // 设置版本值
        params.put(g.VERSION.a(), "2.5.5.108");
    }

    public static b a() {
        if (instance == null) {
            synchronized (b.class) {
                // Rechecked under the lock so racing threads create only one instance.
                if (instance == null) {
                    instance = new b();

                }
            }
        }

        return instance;
    }

    @Override
    public void c() {
    }

    @Override
    public void f() {
        if (sessions != null) {
            sessions.clear();
        }

        // After this g() returns null and h() throws until a(Context) is called again.
        contextRef = null;
    }

    @Override
    public void d() {
    }

    /**
     * 根据Context引用返回对应的session，不存在时创建
     *
     * @return 对应的session，引用为null时返回null
     */
    public a_2 a(WeakReference<Context> contextRef) {
        if (contextRef == null) {
            return null;
        }

        a_2 session = sessions.get(contextRef);
        if (session == null) {
            session = new a_2(contextRef);
            sessions.put(contextRef, session);
        }

        return session;
    }

    /**
     * 获取当前的session
     */
    public a_2 g() {

        return a(contextRef);
    }

    public Context h() {
        return contextRef.get();
    }

    public void a(Context context) {
        // A new reference is made only for a different or collected Context, so repeated calls
        // with one Context keep g() finding the same cached a_2; earlier entries stay in the map
        // until f().
        if (contextRef == null || contextRef.get() != context) {
            contextRef = new WeakReference<Context>(context);
        }
    }

    public String a(String key) {
        try {
            // A missing key gives null; a non-String value fails the cast and also gives null.
            return (String) params.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public String i() {
        String uid = null;
        try {
            a_2 session = g();
            if (session != null) {
                uid = session.a();
            }
        } catch (Exception e) {

        }
        return uid;
    }

    public String j() {
        return a(g.VERSION.a());
    }

    @Override
    public void e() {
    }

    @Override
    public TtsError b() {

        return null;
    }
}
