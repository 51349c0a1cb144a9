package com.solrafen.snappii.zzscratch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.mypreviewapp.R;
import com.solrafen.snappii.presentation.PreviewSingInActivity;
import com.solrafen.snappii.ui.activities.NotificationViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ResScratchTest {
    static void shot(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/res-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void run() throws Exception {
        PreviewSingInActivity a = Robolectric.buildActivity(PreviewSingInActivity.class).setup().get();
        a.onButtonRegisterClicked();
        shadowOf(Looper.getMainLooper()).idle();
        shot(a.getWindow().getDecorView(), "signup");
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        a.onForgotPasswordButtonClicked();
        shadowOf(Looper.getMainLooper()).idle();
        shot(a.getWindow().getDecorView(), "forgot");
        a.showProgress();
        shot(a.getWindow().getDecorView(), "progress");

        LayoutInflater inf = a.getLayoutInflater();
        FrameLayout parent = new FrameLayout(a);
        for (int id : new int[]{R.layout.preview_layout, R.layout.app_list, R.layout.applist_row_layout, R.layout.applist_row_progress_layout,
                R.layout.dropdown_item_1line, R.layout.fragment_preview_info, R.layout.preview_app_by_id, R.layout.advanced_map,
                R.layout.progress_overlay, R.layout.notification_view_normal, R.layout.toolbar_spinner, R.layout.activity_preview_splash_screen}) {
            View v = inf.inflate(id, parent, false);
            System.out.println("inflated " + a.getResources().getResourceEntryName(id) + " -> " + v.getClass().getName());
            shot(v, a.getResources().getResourceEntryName(id));
        }
        for (int m : new int[]{R.menu.main_menu, R.menu.main_menu_preview, R.menu.app_versions_menu, R.menu.my_apps_menu, R.menu.location_input_activity_menu, R.menu.preview_drawer_menu}) {
            PopupMenu p = new PopupMenu(a, parent);
            p.inflate(m);
            Menu menu = p.getMenu();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) sb.append(menu.getItem(i).getTitle()).append(i == 0 && menu.getItem(0).getActionView() != null ? "[actionView]" : "").append(", ");
            System.out.println("menu " + a.getResources().getResourceEntryName(m) + ": " + sb);
        }
        for (int d : new int[]{R.drawable.map_marker, R.drawable.blue_dot, R.drawable.ic_mic_normal}) {
            System.out.println("bitmap " + android.graphics.BitmapFactory.decodeResource(a.getResources(), d));
        }
        a.getResources().getAnimation(R.anim.right_enter);
        android.animation.AnimatorInflater.loadAnimator(a, R.animator.slide_in_right);

        Intent i = new Intent(a, NotificationViewActivity.class);
        i.putExtra("message", "Hello there, see https://example.com");
        i.putExtra("web_link", "https://example.com");
        i.putExtra("app_name", "Demo app");
        i.putExtra("app_id", 5L);
        NotificationViewActivity n = Robolectric.buildActivity(NotificationViewActivity.class, i).setup().get();
        shot(n.getWindow().getDecorView(), "notification_viewer");
    }
}
