package video.player;

import android.graphics.SurfaceTexture;
import android.util.Log;

import app.resource.f_2;

import e.f.a.a.h0.b_2;
import e.f.a.a.h0.c_2;
import e.f.a.a.s;
import e.f.a.a.x;

public class VideoTextureView extends f_2 implements s.a_2, c_2 {


    public x player;
    public long position;
    @Override
    public long b() {
        return player!=null?player.e():0;
    }


    @Override
    public long c() {
        return player!=null?player.a():0;
    }

    @Override
    public void d() {
        player.f(false);
    }

    @Override
    public void e() {

    }

    @Override
    public void f(long position) {
        if(player==null){
            return;
        }
        // Repeated seeks to the same target are ignored; the field starts at 0, so a first seek to
        // 0 is skipped too.
        if (position == this.position) {
            return;
        }
        player.G();
        player.a_10.A();
        player.j(player.c(), position);
        this.position = position;
        throw null;
    }

    @Override
    public void g() {
        player.f(true);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (a == null) {
            a = surface;
            Log.e(null, "prepare");
            throw null;
        } else {
            throw null;
        }
    }





    /**
     * Returning false tells TextureView not to release the SurfaceTexture, so releasing it is left
     * to this class.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }



    @Override
    public void a(int w, int h) {
        b_2.a(this, w, h);
    }
}
