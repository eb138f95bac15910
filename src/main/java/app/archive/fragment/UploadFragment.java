/*
 * Runs the upload form for an archive, which collects an author, a name, a description,
 * categories, photos and an archive file, validates them and hands them to ArchiveUploadPresenter.
 * Submission starts in pickOrSubmit. With a fixed upload type, the game data is first zipped, its
 * path is set on the presenter, and then the same validation runs in submitArchive; otherwise
 * validation runs directly. The archive file is chosen through a config sync, a game-options step
 * and a file browser opened with pickRequestCode, and onActivityResult stores the returned path.
 * Editing the description sets dirty, which makes a back press ask for confirmation. The static
 * helpers only forward to instance members.
 */
package app.archive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.activity.HideIMActivity;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.app.BaseApplication;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.widget.custom.NoScrollGridView;
import com.talvobex.tool.widget.tags.CategoryCheckGridView;

import app.upload.UploadImageAdapter;
import app.archive.model.ArchiveCategory;
import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;
import app.archive.upload.ArchiveUploadPresenter;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.tool.model.ToolInfo;
import app.stats.events.StatsEvents;
import app.ui.recycler.ToolbarFragment;
import app.ui.photo.ChoicePhotoFragment;
import app.ui.photo.PictureFragment;
import app.gameselect.GameSelectCheckFragment;
import app.zip.export.ZipExportHelper;
import app.archive2.FileActionCallback;
import app.archive2.SyncCallback;
import app.dialog.NoticeDialog;
import archive.view.ArchivePhotoView;
import app.archive.manager.ArchiveManager;

import app.util.ActivityUtils;
import app.util.DialogManager;
import app.listener.OnSafeClickListener;
import app.listener.text.SimpleTextWatcher;
import app.launcher.ActivityLauncher;
import app.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends ToolbarFragment<ArchiveUploadPresenter> implements ArchivePhotoView {

    /**
     * Hosts this fragment inside HideIMActivity, with the has_title and f_translucent extras
     * passed to that activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.launch(context, UploadFragment.class, intent);
    }


    public UploadImageAdapter picAdapter;
    public TextView authorLabel;
    public EditText nameInput;
    public EditText authorInput;
    public EditText descInput;
    public NoScrollGridView picGrid;
    public TextView submitButton;
    public TextView pickFileNotice;
    public View categoryLayout;
    public CategoryCheckGridView categoryGrid;

    @Override
    public CharSequence getToolbarTitle() {
        return getString(R.string.text_upload_archive_title);
    }

    @Override
    public String getFragmentName() {
        return "UploadFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_archive;
    }

    /**
     * Set to true by any change in the description field; while it is true, handleBackPressed
     * shows the exit dialog instead of leaving.
     */
    public boolean dirty = false;
    /**
     * The description text watcher enforces this limit by deleting every character past this
     * index.
     */
    public int maxDescLength = 200;

    /**
     * onActivityResult matches against this value, so it must equal the code passed to the file
     * browser through getPickRequestCode.
     */
    public static int pickRequestCode = 2313;

    /**
     * Checks run in order and stop at the first failure with a toast. An empty author fails only
     * when the config requires one. Any author longer than 8 characters fails. Then the name is
     * checked, then the categories, and only then does the presenter receive the trimmed values,
     * once the game is ready.
     */
    private void submitArchive() {
        StatsEvents.reportUploadMozu("上传模组");
        final String author = authorInput.getText().toString().trim();
        if (SearchConfig.getInstance().getConfig().requiresAuthor()) {
            if (author.length() == 0) {
                ToastManager.getInstance().showToast(R.string.toast_upload_archive_author);
                return;
            }
        }
        // This limit applies even when the author is optional, so an empty author passes but a
        // 9-character author is always rejected.
        if (author.length() > 8) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_author8);
            return;
        }
        final String name = nameInput.getText().toString().trim();
        if (name.length() < 1) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_name_empty);
            return;
        }
        // Uses the trimmed length, which must be 3 to 30. For example, "ab" fails with the length
        // message, a 30-character name passes, and an empty name has already been caught above
        // with its own message.
        if (name.length() < 3 || 30 < name.length()) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_name_length_invalid);
            return;
        }
        String descript = descInput.getText().toString().trim();
        final List<ArchiveCategory> categorys = categoryGrid.getCheckedCategoryBeans();
        // isShown is false when onViewCreated hid the layout because the config has no categories,
        // so categories are required only when they are offered.
        if (categoryLayout.isShown() && categorys.isEmpty()) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_category_empty);
            return;
        }
        GameSelectCheckFragment.runIfGameReady(activity, new Runnable() {
            @Override
            public void run() {
                presenter.submitArchive(author, name, descript, categorys);
            }
        }, true);
    }

    private void pickOrSubmit() {
        // With a fixed upload type, no file has to be picked: the zip result becomes the archive
        // path, type 1, and validation runs after it.
        if (SearchConfig.getInstance().getConfig().isFixedUploadType()) {
            ZipExportHelper.zipAndShare(activity, new FileActionCallback() {
                @Override
                public void onFileReady(File zip) {
                    presenter.setArchivePath(zip.getAbsolutePath(), 1);
                    // Validation runs only after the zip is ready, so if it fails, the zip path
                    // stays set on the presenter.
                    doSubmit(UploadFragment.this);
                }

                @Override
                public void onCancel() {
                    // If the zip step is cancelled, the empty state is shown and nothing is
                    // submitted.
                    showEmpty();
                }

                @Override
                public void onMessage(String message) {
                    showToast(message);
                }
            });
            return;
        }
        submitArchive();
    }

    private void setupPicGrid() {
        // The adapter gets the presenter's photo list once; showPhotos only calls
        // notifyDataSetChanged and never passes a new list.
        picAdapter = new UploadImageAdapter(activity, presenter.getPhotos(), null);
        picAdapter.setSelectable(true);
        picGrid.setAdapter(picAdapter);
    }

    /**
     * Builds a three-part notice. The second part is green, and the third is green and opens the
     * example pictures when tapped.
     */
    private void setupPickNotice(TextView tvNotice) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.text_upload_archive_pick_pic_notice_1));
        ssb.append("\n");
        // greenStart to linkStart marks the second notice string, which is shown in green.
        // linkStart to linkEnd marks the third string, which is both green and clickable.
        int greenStart = ssb.length();
        ssb.append(getString(R.string.text_upload_archive_pick_pic_notice_2));
        int linkStart = ssb.length();
        // The span ranges come from the builder's length measured before and after each append, so
        // they follow the actual string lengths.
        ActivityUtils.applySpan(ssb, new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_green)), greenStart, linkStart);
        ssb.append(getString(R.string.text_upload_archive_pick_pic_notice_3));
        int linkEnd = ssb.length();
        ActivityUtils.applySpan(ssb, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ToolInfo config = SearchConfig.getInstance().getConfig();
                // If the config lists no example pictures, the link does nothing.
                if (config.userUploadExamples == null || config.userUploadExamples.isEmpty()) {
                    return;
                }
                PictureFragment.start(getActivityForPreview(UploadFragment.this), config.userUploadExamples, 0);
            }
        }, linkStart, linkEnd);
        ActivityUtils.applySpan(ssb, new ForegroundColorSpan(BaseApplication.instance.getResources().getColor(R.color.color_green)), linkStart, linkEnd);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        tvNotice.setMovementMethod(LinkMovementMethod.getInstance());
        tvNotice.setText(ssb);
    }

    private void showExitDialog() {
        NoticeDialog dlg = new NoticeDialog(activity);
        dlg.setCloseTextById(R.string.dlg_exit_edit_exit);
        dlg.setContentById(R.string.dlg_exit_edit_notice);
        dlg.setSureTextById(R.string.dlg_exit_edit_continue);
        // The negative button's listener is empty, and only the positive button finishes the
        // fragment.
        dlg.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dlg.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(UploadFragment.this);
            }
        });
        DialogManager.getInstance().show(activity, dlg);
    }


    /**
     * While dirty, the back press is consumed and the dialog decides whether to leave; otherwise
     * the default handling runs.
     */
    @Override
    public boolean handleBackPressed() {
        if (dirty) {
            showExitDialog();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsEvents.reportUploadMozu("【上传模组】");
    }

    @Override
    public void showPhotos(List<PhotoBean> photos) {
        picAdapter.notifyDataSetChanged();
        // The grid is hidden both for a null list and for an empty one.
        if (photos == null || photos.isEmpty()) {
            picGrid.setVisibility(View.GONE);
        } else {
            picGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and the request code are checked before data is read, so results from
        // other requests are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode != pickRequestCode) return;
        String filePath = data.getStringExtra("data");
        // If the extra is missing, the file type defaults to 1, the same type the zip path uses.
        int fileType = data.getIntExtra("data_selected", 1);
        // An empty path returns early, leaving the previous notice text and presenter path as they
        // were.
        if (TextUtils.isEmpty(filePath)) return;
        pickFileNotice.setVisibility(View.VISIBLE);
        pickFileNotice.setText(filePath);
        presenter.setArchivePath(filePath, fileType);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        // The label choice follows the same requiresAuthor flag that submitArchive checks.
        authorLabel = view.findViewById(R.id.fragment_upload_author_name);if (SearchConfig.getInstance().getConfig().requiresAuthor()) {
            authorLabel.setText(R.string.text_upload_author_name);
        } else {
            authorLabel.setText(R.string.text_upload_author_name2);
        }
        authorInput = view.findViewById(R.id.fragment_upload_author_name_input);
        nameInput = view.findViewById(R.id.fragment_upload_archive_name);
        descInput = view.findViewById(R.id.fragment_upload_archive_descript);
        categoryLayout = view.findViewById(R.id.fragment_upload_archive_categorys_layout);
        categoryGrid = view.findViewById(R.id.fragment_upload_archive_categorys);
        List<ArchiveCategory> categories = SearchConfig.getInstance().getCategoryItems();
        // Hiding the layout here is what makes isShown false in submitArchive, so categories
        // become optional.
        if (categories.isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryGrid.setCategories(categories);
        }
        view.findViewById(R.id.fragment_upload_archive_file).setOnClickListener(v -> {
            // The file browser opens only on the onRulesLoaded path, after the game options step.
            // onFail only shows a toast.
            ArchiveManager.getInstance().syncArchive(SplitAppManager.getInstance().getCurrentPackageName(), new SyncCallback() {
                @Override
                public void onFail() {
                    ToastManager.getInstance().showToast(App.getInstance().getString(R.string.text_get_config_fail));
                }

                @Override
                public void onRulesLoaded(AppConfig config, ArchiveRules rules, ArchiveRules cacheRules) {
                    GameSelectCheckFragment.startGameWithOptions(getActivityForGameCheck(UploadFragment.this), new Runnable() {
                        @Override
                        public void run() {
                            ArchiveFileBrowserFragment.startBrowserForResult(getActivityForFilePick(UploadFragment.this), getPickRequestCode());
                        }
                    }, true, true, false);
                }
            });
        });
        view.findViewById(R.id.fragment_upload_pick_pic).setOnClickListener(v -> {
            ArrayList<PhotoBean> data = getPresenterForPick(UploadFragment.this).getPhotos();
            // The presenter's current photos are passed as the existing selection, and the size
            // limit comes from the config.
            ChoicePhotoFragment.launch(getActivityForPhotoPick(UploadFragment.this), false, 0, 6, SearchConfig.getInstance().getConfig().picSizeLimit, data);
        });
        view.findViewById(R.id.fragment_upload_pick_file).setVisibility(View.GONE);
        descInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // For example, pasting until the text is 230 characters long deletes 200 to 230,
                // leaving 200. Editing s here fires the watcher again, but then the length is 200
                // and nothing is deleted.
                int selectStartPosition = content.length();
                if (selectStartPosition > maxDescLength) {
                    s.delete(maxDescLength, selectStartPosition);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every change, including the trim above, so any edit marks the form
                // dirty.
                setDirty(UploadFragment.this, true);
            }
        });
        submitButton = view.findViewById(R.id.fragment_upload_map_submit);
        submitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onSubmitClick(UploadFragment.this);
            }
        });
        // picGrid must be bound before setupPicGrid, which sets its adapter.
        picGrid = view.findViewById(R.id.fragment_upload_pic_layout);
        pickFileNotice = view.findViewById(R.id.fragment_upload_pick_file_notice);
        setupPickNotice(view.findViewById(R.id.fragment_upload_pick_pic_notice));
        setupPicGrid();
    }

    /**
     * Assigns the field and returns the new value, so calls from the anonymous watcher can set it.
     */
    private static boolean setDirty(UploadFragment f, boolean dirty) {
        return f.dirty = dirty;
    }

    private static ArchiveUploadPresenter getPresenterForPick(UploadFragment f) {
        return f.presenter;
    }

    private static Activity getActivityForPhotoPick(UploadFragment f) {
        return f.activity;
    }

    private static Activity getActivityForFilePick(UploadFragment f) {
        return f.activity;
    }

    private static Activity getActivityForPreview(UploadFragment f) {
        return f.activity;
    }

    private static Activity getActivityForGameCheck(UploadFragment f) {
        return f.activity;
    }

    private static void onSubmitClick(UploadFragment f) {
        f.pickOrSubmit();
    }

    private static void goBack(UploadFragment f) {
        f.finish();
    }

    private static int getPickRequestCode() {
        return pickRequestCode;
    }

    private static void doSubmit(UploadFragment f) {
        f.submitArchive();
    }
}
