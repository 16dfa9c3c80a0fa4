/*
 * Shows a full-screen logo splash before the main activity. The logo fades in over one second,
 * stays for one more second through a delayed Runnable, then fades out over one second, after
 * which it is hidden, Main is started and this activity finishes, about three seconds in all. Each
 * step starts from the previous animation's end callback, so the order rests on those listener
 * chains.
 */
package unbalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import jp.co.unbalance.android.igoen.R;

public class LogoActivity extends Activity {
    /** ロゴ画像を格納するView */
    private ImageView logoImage;

    /** Runnableを遅延実行するハンドラ */
    private final Handler handler = new Handler();

    /** フェードアウト開始を行うRunnable */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // フェードアウト
            startFadeOut();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // フルスクリーン化
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to be called before setContentView, which would otherwise cause
        // an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ロゴを読み込む
        setContentView(R.layout.main);
        // ロゴのImageViewを取得
        logoImage = (ImageView) findViewById(R.id.main_logo);
        // フェードインの開始
        startFadeIn();
    }

    /** フェードインの開始 */
    void startFadeIn() {
        // 1秒間かけて透明から不透明に変化するAnimation
        AlphaAnimation ani = new AlphaAnimation(0, 1);
        // Animationにかける時間(ミリ秒)
        ani.setDuration(1000);
        // The hold starts only when the fade-in ends, so the one-second wait follows the animation
        // rather than overlapping it.
        ani.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 今回は何もしない
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 今回は何もしない
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 1秒待ってstartRunnableを処理開始
                handler.postDelayed(startRunnable, 1000);
            }
        });
        // Animationをロゴ表示用のImageViewにかける
        logoImage.startAnimation(ani);
    }

    /** フェードアウトの開始 */
    void startFadeOut() {
        // 1秒間かけて不透明から透明に変化するAnimation
        AlphaAnimation ani = new AlphaAnimation(1, 0);
        // Animationにかける時間(ミリ秒)
        ani.setDuration(1000);
        ani.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 今回は何もしない
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 今回は何もしない
            }

            // Without fillAfter the view returns to its opaque state once the animation ends, so
            // it is hidden here to keep the logo from flashing back before Main appears.
            @Override
            public void onAnimationEnd(Animation animation) {
                // ロゴを非表示に
                logoImage.setVisibility(View.INVISIBLE);
                // 別Activityを開始
                startNextActivity();
            }
        });
        // Animationをロゴ表示用のImageViewにかける
        logoImage.startAnimation(ani);
    }

    /** 別Activityの開始 */
    void startNextActivity() {
        // 次に表示するActivityクラスを指定してIntentを作成
        Intent intent = new Intent(this, Main.class);
        // Activityを開始
        startActivity(intent);
        // このActivity自体はもう不要なのでfinish()を呼び出しておく
        finish();
    }
}
