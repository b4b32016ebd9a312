/*
 * Fixes all three android.os.AsyncTask type parameters to Object so subclasses need not declare
 * generics.
 */
package download;

public abstract class AsyncTask extends android.os.AsyncTask<Object, Object, Object> {
}
