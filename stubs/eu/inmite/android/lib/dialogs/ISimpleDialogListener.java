// Stands in for ISimpleDialogListener of android-styled-dialogs 1.2.0 (not served by a registry): the
// answer of a SimpleDialogFragment's buttons, with the request code the dialog was built with.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    public void onPositiveButtonClicked(int requestCode);

    public void onNegativeButtonClicked(int requestCode);

    public void onNeutralButtonClicked(int requestCode);
}
