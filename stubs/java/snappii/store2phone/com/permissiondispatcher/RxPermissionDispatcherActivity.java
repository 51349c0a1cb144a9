// Stand-in for the maker's permission library (snappii.store2phone.com.permissiondispatcher): the
// activity that asks for permissions and other screens' results on behalf of RxPermissionDispatcher
// and hands the answers back to it.
package snappii.store2phone.com.permissiondispatcher;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissionDispatcherActivity extends AppCompatActivity {
    // request codes stay within the lower 16 bits, as FragmentActivity demands
    private static final int FIRST_REQUEST_CODE = 0x7100;
    private final SparseArray<ObservableEmitter<int[]>> permissionRequests = new SparseArray<>();
    private final SparseArray<ObservableEmitter<Integer>> resultRequests = new SparseArray<>();
    private int requestCount;

    /** Asks the user for the permissions; emits the grant results once. */
    Observable<int[]> requestPermissionsResult(String[] permissions) {
        return Observable.create(emitter -> {
            int requestCode = nextRequestCode();
            permissionRequests.put(requestCode, emitter);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        });
    }

    /** Starts the screen for a result; emits its result code once. */
    Observable<Integer> startForResult(Intent intent) {
        return Observable.create(emitter -> {
            int requestCode = nextRequestCode();
            resultRequests.put(requestCode, emitter);
            startActivityForResult(intent, requestCode);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ObservableEmitter<int[]> emitter = permissionRequests.get(requestCode);
        if (emitter != null) {
            permissionRequests.remove(requestCode);
            emitter.onNext(grantResults);
            emitter.onComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObservableEmitter<Integer> emitter = resultRequests.get(requestCode);
        if (emitter != null) {
            resultRequests.remove(requestCode);
            emitter.onNext(resultCode);
            emitter.onComplete();
        }
    }

    private int nextRequestCode() {
        return FIRST_REQUEST_CODE + (requestCount++ & 0xff);
    }
}
