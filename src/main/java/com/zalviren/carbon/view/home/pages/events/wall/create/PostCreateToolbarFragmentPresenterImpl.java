/*
 * Presenter for the post-create screen. takePhoto and chooseFromLibrary start an image picker
 * whose shared listener sends each picked image to uploadFileToFileStack. That method uploads the
 * file to Filestack on an I/O thread, resizes and compresses it, turns the result into a URL and
 * gives it to the view's setPhotoUrl on the main thread. createPost sends the post through the
 * wall interactor, broadcasts the result on the event bus and closes the screen.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import android.net.Uri;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.event.InsertPostItemEvent;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;
import com.zalviren.carbon.provider.utils.FileStackUtil;
import com.filestack.StorageOptions;
import com.filestack.transforms.ImageTransformTask;
import com.filestack.transforms.tasks.CompressTask;
import com.socio.frame.provider.helper.Logger;
import com.socio.frame.provider.helper.PermissionHelper;
import com.socio.frame.provider.helper.ResourceHelper;
import com.socio.frame.provider.widget.WorkerDisposableSingleObserver;
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.socio.imagepicker.PickerBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PostCreateToolbarFragmentPresenterImpl
        extends BaseToolbarFragmentPresenterImpl<PostCreateToolbarView>
        implements PostCreateToolbarPresenter {

    /**
     * Given through the constructor and used only by createPost.
     */
    private final WallInteractor wallInteractor;

    /**
     * One listener instance is shared by every picker launch; each received image goes straight
     * into an upload.
     */
    private final PickerBuilder.OnImageReceivedListener onImageReceivedListener = new PickerBuilder.OnImageReceivedListener() {
        @Override
        public void onImageReceived(Uri imageUri) {
            Logger.d(TAG, "onImageReceived() called with: imageUri = [" + imageUri + "]");

            uploadFileToFileStack(imageUri);
        }
    };

    /**
     * When the picker reports a refused permission, a dialog is shown on the view's activity.
     */
    private final PickerBuilder.OnPermissionRefusedListener onPermissionRefusedListener = new PickerBuilder.OnPermissionRefusedListener() {
        @Override
        public void onPermissionRefused() {
            Logger.d(TAG, "onPermissionRefused() called");

            PermissionHelper.showPermissionRefusedDialog(
                    view.getBaseActivity());
        }
    };

    public PostCreateToolbarFragmentPresenterImpl(WallInteractor wallInteractor) {
        this.wallInteractor = wallInteractor;
    }

    // region PickerBuilder
    private void startPickerBuilder(int type) {
        Logger.d(TAG, "startPickerBuilder() called with: type = [" + type + "]");

        // The type is passed straight to the picker; chooseFromLibrary passes 0 and takePhoto
        // passes 1.
        new PickerBuilder(view.getBaseActivity(), type)
                .setOnImageReceivedListener(onImageReceivedListener)
                .setCropScreenColor(R.color.white)
                .setOnPermissionRefusedListener(onPermissionRefusedListener)
                .start();
    }
    // endregion

    // region FileStack
    private void uploadFileToFileStack(Uri fileUri) {

        // Create Filestack client
        final FileStackUtil fileStack = new FileStackUtil(ResourceHelper.getString(R.string.filestack_api_key));

        // Convert file from uri to string
        final String inputFilePath = fileUri.getPath();

        // Storage Options
        final String filename = fileStack.extractFileNameFromUri(fileUri);
        // The MIME type is fixed as JPEG whatever file was picked.
        final String contentType = "image/jpeg";
        final StorageOptions storageOptions = new StorageOptions.Builder()
                .filename(filename)
                .mimeType(contentType)
                .build();

        // getPath can return null for a URI with no path; then nothing is uploaded and the user is
        // asked to try again.
        if (inputFilePath != null) {
            // Upload runs on the I/O scheduler; flatMap chains the transform onto the returned
            // link, map turns the transformed handle into a URL, and observeOn moves the result to
            // the main thread before the view is touched.
            addDisposable(
                    fileStack
                            .uploadFile(inputFilePath, storageOptions)
                            .subscribeOn(Schedulers.io())
                            .flatMap(fileLink -> {
                                // The capacity matches the two tasks added, a resize first and
                                // then a compression.
                                final List<ImageTransformTask> transforms = new ArrayList<>(2);

                                transforms.add(fileStack.getStandardResizeTask());
                                transforms.add(new CompressTask());

                                // toArray with an empty array returns an array of the right
                                // element type for the varargs call.
                                return fileStack.transformFileLink(fileLink,
                                        transforms.toArray(new ImageTransformTask[0]));
                            })
                            .map(fileLink -> fileStack.buildUrlFromHandle(fileLink.getHandle()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(
                                    new WorkerDisposableSingleObserver<String>(view, true) {
                                        @Override
                                        public void onSuccess(String photoUrl) {
                                            super.onSuccess(photoUrl);

                                            // This updates the view's photoUrl, which the send
                                            // action later passes to createPost.
                                            view.setPhotoUrl(photoUrl);
                                        }

                                    }
                            )
            );
        } else view.showSnackbarError(R.string.please_try_again);
    }
    // endregion

    @Override
    public void chooseFromLibrary() {
        Logger.d(TAG, "chooseFromLibrary() called");

        // 0: pick from gallery
        startPickerBuilder(0);
    }

    @Override
    public void createPost(long eventId, long componentId, String caption, String photoUrl) {
        // The subscription is registered with the base presenter's disposables, like the upload
        // above.
        addDisposable(
                wallInteractor.createPost(eventId, componentId, caption, photoUrl)
                        .subscribeWith(
                                new WorkerDisposableSingleObserver<Post>(view, true) {
                                    @Override
                                    public void onSuccess(Post post) {
                                        super.onSuccess(post);

                                        // The created post is broadcast as an InsertPostItemEvent
                                        // before the screen closes.
                                        eventBusManager.post(
                                                new InsertPostItemEvent(post)
                                        );

                                        // This goes back through the fragment's onNavigationClick,
                                        // which presses back on the activity.
                                        view.onNavigationClick();
                                    }
                                }
                        )
        );
    }

    /**
     * Starts the picker in camera mode; the result follows the same upload path as a library pick.
     */
    @Override
    public void takePhoto() {
        Logger.d(TAG, "takePhoto() called");

        // 1: take with camera
        startPickerBuilder(1);
    }

}
