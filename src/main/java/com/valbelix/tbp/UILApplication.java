package com.valbelix.tbp;

import android.app.Application;

import com.b.a.a.a.b.c;
import com.b.a.b.a.j;
import com.b.a.b.g;
import com.b.a.b.h;

public class UILApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        h config = new com.b.a.b.j(getApplicationContext())
                .a(3)
                .a()
                .a(new c())
                .a(j.LIFO)
                .b();

        g.a().a(config);
        // Runs before any activity is created, so the shared context is set for later
        // ApplicationInstance calls.
        ApplicationInstance.getInstance().setContext(getApplicationContext());

    }

}
