/*
 * Runs the BIOS flash page: it shows the first BIOS record from systemInfo, takes a ".bin" ROM
 * upload, lets the user pick a stored ROM and starts a flash job for it. The upload path checks
 * the extension, a 64 MB size limit, that the target stays directly in the ROM folder and that
 * BIOSRomParser sees a full BIOS. The flash path runs the interactor as a dry run with empty
 * credentials, opens a BMC credential dialog on GetBMCCredentialFailedException, then calls
 * triggerFlashBiosAction, which registers a FlashBIOSTask under FLASH_BIOS unless another job is
 * running. It then opens a status dialog that a 5-second FlashTimer polls until the job ends. The
 * fields isFlashing, isOtherProcessFlashing and finishedFlashTask are shared by the form, the
 * timer and the two status models.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.bmc.bios.BIOSRomParser;
import com.velvera.ssm.bmc.bios.ParseBIOSRomException;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.repository.flashbios.FdtFlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.repository.flashbios.FlashBIOSRomRepository;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.impl.FdtFlashBIOSProgressStatusRepositoryImpl;
import com.velvera.ssm.repository.flashbios.impl.FlashBiosProgressStatusRepositoryImpl;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.usecase.flashbios.BmcRequestException;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;
import com.velvera.ssm.usecase.flashbios.GetBMCCredentialFailedException;
import com.velvera.ssm.usecase.flashbios.RHINotFoundException;
import com.velvera.ssm.usecase.flashbios.impl.IBFlashBiosInteractorImpl;
import com.velvera.ssm.web.behavior.LoadedEventBehavior;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.core.util.string.JavaScriptUtils;
import org.apache.wicket.feedback.DefaultCleanupFeedbackMessageFilter;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ListChoice;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.file.Files;
import org.apache.wicket.util.file.Folder;
import org.apache.wicket.util.lang.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({"ADMIN", "USER"})
public class FlashBIOSPage extends ConfigPage {
    // Every page instance reads and writes the running job through getApp() with this one static
    // key, so a job started from one page is what isOtherBrowserFlashing and the timer find from
    // another.
    private static final MetaDataKey<Future<IPluginState>> FLASH_BIOS = new MetaDataKey<Future<IPluginState>>(){
        private static final long serialVersionUID = 1L;
    };
    // This and OTHER_FLASHING_STATUS are prepended to the status text by appendOtherProcessPrompt
    // when isOtherProcessFlashing is set.
    public static final String OTHER_FLASHING_WAIT = "Flash BIOS is executing by another person. Please wait until the job is finished.";
    public static final String OTHER_FLASHING_STATUS = "Flash BIOS is executing by another person. You can check status as bellow:";
    private static final String FAILED_TO_FLASH_THE_BIOS = "Failed to flash the BIOS. ";
    // The text is placed inside single quotes, so exception messages are passed through
    // JavaScriptUtils.escapeQuotes before formatting.
    private static final String JS_ALERT = "alert('%s')";

	private static final long serialVersionUID = 1L;
	static Logger logger = LoggerFactory.getLogger(FlashBIOSPage.class);
    
	// Drives the flashing image style, the flash button's isEnabled and the close link's
	// visibility; it is recomputed by checkSetupFlashBiosStatus, setupFlashingStatus,
	// triggerFlashBiosAction, createDialogContent and AutoExecFlashStatusModel.
	boolean isFlashing = false;

	// Captured from FlashBIOSCache just before a job is started in triggerFlashBiosAction; when
	// true, FlashStatusModel adds the wait prompts to its output.
	private boolean isOtherProcessFlashing = false;

	// The finished job that the timer last removed, so the status model can still render it.
	private transient FlashBIOSTask finishedFlashTask;
	// The factory, bmcInfoProvider and platformSupportChecker are only used to build
	// IBFlashBiosInteractorImpl in getFlashBiosInteractor.
	@SpringBean(name="proxyFlashBiosFactory")
	private IFlashBIOSFactory flashBIOSFactory;
	
	@SpringBean(name="bmcInfoProvider")
	private BMCInfoProvider bmcInfoProvider;
	
	// The two repositories feed the history and ROM lists through getBIOSHistory and getBIOSRoms.
	@SpringBean(name="flashBIOSHistoryRepo")
	private FlashBIOSHistoryRepository flashBIOSHistoryRepo;
	
	@SpringBean(name="flashBIOSRomRepo")
	private FlashBIOSRomRepository flashBIOSRomRepo;
	
	@SpringBean(name = "platformSupportChecker")
	private PlatformSupportChecker platformSupportChecker;

	// The labels bind by PropertyModel to the BiosBean chosen here, so they show the values read
	// at construction; with an empty result from getBiosesById(0) a blank BiosBean is used so
	// every label still renders.
	public FlashBIOSPage() {
		FlashBIOSForm form = new FlashBIOSForm("form");
		add(form);
		BiosBean bios = new BiosBean();
		List<BiosBean> biosList = systemInfo.getBiosesById(0);
		if (biosList.size() > 0){
			bios = biosList.get(0);
		}
        form.add(new Label("manufacturer", new PropertyModel<>(bios, "manufacturer")));
        form.add(new Label("version", new PropertyModel<>(bios, "ver")));
        form.add(new Label("releaseDate", new PropertyModel<>(bios, "releaseDate")));
        form.add(new Label("smbiosmajorVersion", new PropertyModel<>(bios, "smbiosmajorVersion")));
        form.add(new Label("smbiosminorVersion", new PropertyModel<>(bios, "smbiosminorVersion")));      
        form.add(new Label("smbiospresent", new PropertyModel<>(bios, "smbiospresent")));      
        form.add(new Label("romSizeKb", new PropertyModel<>(bios, "romSizeKb")));  
        form.add(new Label("uefiSupported", new PropertyModel<>(bios, "uefiSupported")));

	}

	// Holds every widget of the page and the state shared between the upload, flash, dialog and
	// timer callbacks.
	class FlashBIOSForm extends FileUploadForm<Void> {
		private static final long serialVersionUID = 1L;
		private FileUploadField fileUploadField;
		private FeedbackPanel uploadFeedback;
		private AjaxLink<Void> cleanLink;
		private ListChoice<String> historyListChoice;
		ListChoice<String> romListChoice;
		private Image flashingImg;
		/**
		 * Makes the timer refresh the history and ROM lists only once per completed job; reset to
		 * false whenever a job starts or is seen running.
		 */
		private boolean firstflashingComplete = false;
        private AjaxLink<Void> mFlashBtn;
		private Dialog messageDialog;
		private Fragment mFlashStatusFrag;
		private Label mFlashStatusMessage;

		public FlashBIOSForm(String name) {
			super(name);
            uploadFeedback = new FeedbackPanel("uploadFeedback");
            uploadFeedback.setOutputMarkupId(true);
            this.add(uploadFeedback);
            // The LoadableDetachableModel reloads the history on each request, newest entry first.
            historyListChoice = new ListChoice<String>("history", new Model<String>(""),
                    new LoadableDetachableModel<List<String>>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {
                    return getBIOSHistory();
                }
            });
            add(historyListChoice.setOutputMarkupId(true));

            // Clears the upload feedback and hides itself again; it starts hidden and is shown
            // after an upload succeeds or fails validation.
            cleanLink = new AjaxLink<Void>("clean") {
                private static final long serialVersionUID = 1L;

                public void onClick(AjaxRequestTarget target) {
                    uploadFeedback.getFeedbackMessages().clear(new DefaultCleanupFeedbackMessageFilter());
                    target.add(uploadFeedback);
                    add(new AttributeModifier("style", "display:none"));
                    target.add(this);
                }
            };
            cleanLink.setOutputMarkupId(true);
            cleanLink.add(new AttributeModifier("style", "display:none"));
            add(cleanLink);
            // Required so the browser sends the file input as multipart data.
            setMultiPart(true);
            // Add one file input field
            add(fileUploadField = new FileUploadField("fileInput"));
            AjaxButton fileUploadBtn = new AjaxButton("fileUpload") {
                private static final long serialVersionUID = 1L;

                // Each failed check reports to uploadFeedback and returns before anything is
                // written, except the ROM check, which runs on the saved file and deletes it when
                // it fails.
                protected void onSubmit(AjaxRequestTarget target) {
                    FileUpload upload = fileUploadField.getFileUpload();
                    if (upload != null) {
                        String fileName = upload.getClientFileName();
                        // The match is case-sensitive, so "bios.bin" passes and "BIOS.BIN" is
                        // rejected.
                        if (!fileName.endsWith(".bin")) {
                            error(getLocalizer().getString("FlashBIOSPage.js.choose.bios", FlashBIOSPage.this, "Please choose a correct BIOS binary file."));
                            target.add(uploadFeedback);
                            return;
                        }
                        // Wicket's Bytes uses binary units, so the limit is 64 × 1024 × 1024 =
                        // 67,108,864 bytes.
                        Bytes bytes = Bytes.megabytes(64);
                        if (upload.getSize() > bytes.bytes()) {
                            // Both placeholders of the "uploadTooLarge" resource get the same 64
                            // MB value.
                            Map<String, Object> model = new HashMap<String, Object>();
                            model.put("maxSize", bytes);
                            model.put("fileMaxSize", bytes);

                            error(getString("uploadTooLarge", Model.ofMap(model)));
                            target.add(uploadFeedback);
                            return;
                        }
                        logger.debug("fileName={}", fileName);
                        Folder uploadFolder = getBIOSRomUploadFolder();
                        if (!uploadFolder.exists()) {
                            FileUtil.createFolder(uploadFolder.getAbsolutePath());
                        }
                        // The client-supplied file name is joined to the ROM folder, so the next
                        // check is needed before anything is written.
                        File romFile = new File(uploadFolder, fileName);
                        if (!isDirectlyInFolder(uploadFolder, romFile)) {
                            error(getLocalizer().getString("FlashBIOSPage.js.choose.bios", FlashBIOSPage.this, "Please choose a correct BIOS binary file."));
                            target.add(uploadFeedback);
                            return;
                        }
                        // An existing ROM with the same name is removed first so the upload
                        // replaces it; a failed removal throws IllegalStateException.
                        deleteFileIfExists(romFile);
                        saveFile(upload, romFile);
                        BIOSRomParser parser = new BIOSRomParser();
                        boolean isValidRom = false;
                        try {
                            // A ParseBIOSRomException is only logged and leaves isValidRom false,
                            // so the file is treated as invalid and deleted.
                            isValidRom = parser.isFullBios(romFile);
                        } catch (ParseBIOSRomException e) {
                            logger.error("", e);
                        }
                        if (!isValidRom) {
                            error(getLocalizer().getString("FlashBIOSPage.js.choose.bios", FlashBIOSPage.this, "Please choose a correct BIOS binary file."));
                            target.add(uploadFeedback);
                            deleteFileIfExists(romFile);
                        } else {
                            // The success text goes through error() so it lands in the same
                            // uploadFeedback panel as the failures.
                            error(getLocalizer().getString("FlashBIOSPage.success", FlashBIOSPage.this, "Upload file successfully!"));
                            target.add(uploadFeedback);
                            cleanLink.add(new AttributeModifier("style", "display:block"));
                            target.add(cleanLink);
                            // The choices are reloaded and the new file selected, so a following
                            // flash click uses the uploaded ROM.
                            romListChoice.setChoices(getBIOSRoms());
                            romListChoice.setModelObject(fileName);
                            target.add(romListChoice);
                        }
                    }
                }

                // The Ajax request is only sent when the client-side checkROM() returns true.
                protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                    super.updateAjaxAttributes(aAttributes);
                    aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {
                            return "return checkROM()";
                        }
                    });

                }

                // Called when form processing fails; shows the feedback and the clean link so the
                // user can dismiss the messages.
                protected void onError(AjaxRequestTarget target) {
                    target.add(uploadFeedback);
                    cleanLink.add(new AttributeModifier("style", "display:block"));
                    target.add(cleanLink);
                }

                // Any write failure becomes an IllegalStateException, and the temporary upload is
                // deleted in the finally block whether or not the write worked.
                private void saveFile(FileUpload upload, File newFile) {
                    try {
                        upload.writeTo(newFile);
                    } catch (Exception ex) {
                        throw new IllegalStateException("Unable to write file", ex);
                    } finally {
                        deleteFile(upload);
                    }
                }

                // A failed temporary-file delete is only logged so it cannot hide the result of
                // the write.
                private void deleteFile(FileUpload upload) {
                    try {
                        upload.delete();
                    } catch (IOException e) {
                        logger.error("", e);
                    }
                }
            };
            this.add(fileUploadBtn);
            // Sets the initial isFlashing before the image and button are built, so their first
            // render already reflects a job started elsewhere.
            checkSetupFlashBiosStatus();
            flashingImg = new Image("flashing", new PackageResourceReference(FlashBIOSPage.class, "flashing.gif"));
            // The style model is evaluated on each render, so re-adding the image to a target is
            // enough to show or hide it after isFlashing changes.
            flashingImg.add(new AttributeModifier("style", new IModel<String>() {

                private static final long serialVersionUID = 1L;

                @Override
                public String getObject() {
                    return isFlashing ? "display:block" : "display:none";
                }

            }));

            this.add(flashingImg.setOutputMarkupId(true));
            // Its model object holds the selected ROM file name that both flash paths pass into
            // FlashOption.
            romListChoice = new ListChoice<String>("rom", new Model<String>(""), new LoadableDetachableModel<List<String>>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {
                    return getBIOSRoms();
                }
            });
            // The behavior pushes each selection change into the server-side model, so onClick
            // reads the current choice; onUpdate itself only logs.
            romListChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    logger.debug("update romListChoice model!!");

                }
            });
            this.add(romListChoice.setOutputMarkupId(true));
            messageDialog = new Dialog("messageDialog");
            this.add(messageDialog);
            // Its content, title and size are set by setPopupWindowStyle right before it is
            // opened.
            var popupWindow = new Dialog("bmcCredentialDialog");
            var bmcCredentialDialog = new BmcCredentialDialog(popupWindow.getContentId()) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit(AjaxRequestTarget target, String account, String password) {
                    popupWindow.close(target);
                    String romName = romListChoice.getModelObject();
                    FlashOption options = new FlashOption(account, password, romName);
                    FlashBiosInteractor interactor = getFlashBiosInteractor();
                    FlashBiosInput input = getFlashBiosInteractorInput(options);
                    FlashBiosOutput output = new FlashBiosOutput();
                    try {
                        interactor.execute(input, output);
                        triggerFlashBiosAction(target, options);
                    } catch (BmcRequestException e) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, e);
                        target.appendJavaScript(String.format(JS_ALERT,
                                FAILED_TO_FLASH_THE_BIOS + JavaScriptUtils.escapeQuotes(e.getMessage())));
                    } catch (Exception e) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, e);
                        target.appendJavaScript(String.format(JS_ALERT,
                                FAILED_TO_FLASH_THE_BIOS));
                    } catch (Throwable t) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, t);
                        throw t;
                    }
                }
            };
            this.add(popupWindow);
            mFlashBtn = new AjaxLink<Void>("flash") {
                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget target) {
                    FlashBiosInteractor interactor = getFlashBiosInteractor();
                    FlashBiosInput input = getFlashBiosInteractorInput(
                            new FlashOption("", "", romListChoice.getModelObject()));
                    FlashBiosOutput output = new FlashBiosOutput();
                    try {
                        interactor.execute(input, output);
                        // The job is started with the option the interactor put into the output,
                        // not with the empty-credential input.
                        triggerFlashBiosAction(target, output.getOption());
                    } catch (GetBMCCredentialFailedException e) {
                        setPopupWindowStyle(popupWindow, bmcCredentialDialog);
                        popupWindow.open(target);
                    } catch (RHINotFoundException e) {
                        logger.warn("", e);
                        // The exception message is the default text when the
                        // "FlashBIOSPage.RHI.NotFound" key is missing.
                        target.appendJavaScript("alert('" + JavaScriptUtils.escapeQuotes(getLocalizer().getString("FlashBIOSPage.RHI.NotFound", FlashBIOSPage.this, e.getMessage())) + "');");
                    } catch (BmcRequestException e) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, e);
                        target.appendJavaScript(String.format(JS_ALERT,
                                FAILED_TO_FLASH_THE_BIOS + JavaScriptUtils.escapeQuotes(e.getMessage())));
                    } catch (Exception e) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, e);
                        target.appendJavaScript(String.format(JS_ALERT,
                                FAILED_TO_FLASH_THE_BIOS));
                    } catch (Throwable t) {
                        logger.error(FAILED_TO_FLASH_THE_BIOS, t);
                        throw t;
                    }
                }

                // Configures the credential dialog each time before it is opened.
                private void setPopupWindowStyle(Dialog popupWindow,
                        BmcCredentialDialog bmcCredentialDialog) {
                    popupWindow.setTitle(new StringResourceModel("FlashBIOSPage.bmc.credential.title").getString());
                    popupWindow.setContent(bmcCredentialDialog);
                    popupWindow.setResizable(false);
                    popupWindow.setAutoHeight(true);
                    popupWindow.setShowCloseButton(true);
                    popupWindow.setWidth(380);
                }

                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                    super.updateAjaxAttributes(aAttributes);
                    aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {
                            // This precondition always lets the request through.
                            return "return true ";
                        }
                    });
                }

                @Override
                public boolean isEnabled() {
                    return !isFlashing;
                }
            };
            this.add(mFlashBtn.setOutputMarkupId(true));
        }

		/**
		 * Marks flashing and re-renders the image and button first; the job is only started when
		 * no web job is running and FDT is not running, otherwise the dialog shows the job already
		 * in progress.
		 */
		final void triggerFlashBiosAction(AjaxRequestTarget target, FlashOption options) {
			isFlashing = true;
			firstflashingComplete = false;
			target.add(flashingImg);
			mFlashBtn.setEnabled(!isFlashing);
			target.add(mFlashBtn);
			if (!hasOtherJobFlashing()) {
				FlashBiosInteractor interactor = getFlashBiosInteractor();
				// Each started job gets its own progress repository.
				FlashBiosProgressStatusRepository progressStatusRepository = new FlashBiosProgressStatusRepositoryImpl();

				// Read before startJob, so it reflects the cache state prior to this job.
				isOtherProcessFlashing = FlashBIOSCache.isCacheAvailable();

				getApp().startJob(FlashBIOSPage.FLASH_BIOS,
						FlashBIOSTask.createTask(options, new TerminalNotifier(), interactor, progressStatusRepository));
			}
			createDialogContent(target);
			target.add(this);
		}

		/**
		 * Runs at construction; when a job is already running it adds a load callback that opens
		 * the status dialog, and when only the cache is available it adds one that shows the
		 * concurrency warning.
		 */
		private void checkSetupFlashBiosStatus() {
			if (FlashBIOSCache.isCacheAvailable() || hasOtherJobFlashing()) {
				isFlashing = true;
				if (hasOtherJobFlashing()) {
					FlashBIOSPage.this.add(new LoadedEventBehavior(target -> {
						// The callback runs in a later request, so the condition is checked again
						// in case the job ended in between.
						if (hasOtherJobFlashing()) {
							createDialogContent(target);
							target.add(this);
						}
					}));
				} else if (FlashBIOSCache.isCacheAvailable()) {
					FlashBIOSPage.this.add(new LoadedEventBehavior(target -> {
						if (FlashBIOSCache.isCacheAvailable()) {
							target.prependJavaScript("alert('" + getString("FlashBIOSPage.warning.concurrent") + "')");
						}
					}));
				}
			} else {
				isFlashing = false;
			}
		}

		/**
		 * True when a web job is registered and not done, or when FDT is running.
		 */
		private boolean hasOtherJobFlashing() {
			return isOtherBrowserFlashing() || getApp().isFDTRunning();
		}

		/**
		 * No registered task, or a finished one, counts as not flashing.
		 */
		private boolean isOtherBrowserFlashing() {
			FlashBIOSTask task = getFlashBiosTask();
			if (task == null) {
				return false;
			}
			return !task.isDone();
		}

		/**
		 * Rebuilds the status fragment each time; the label model is chosen by whether FDT is
		 * running at that moment, and a new FlashTimer is attached to the dialog.
		 */
		private void createDialogContent(AjaxRequestTarget target) {
			setupFlashingStatus();
            // Set after setupFlashingStatus so the close link starts hidden; the timer recomputes
            // the flag on its first tick.
            isFlashing = true;
            mFlashStatusFrag = new Fragment(messageDialog.getContentId(), "flashStatusFrag", FlashBIOSPage.this);
            mFlashStatusMessage = getApp().isFDTRunning() ? new Label("message", new AutoExecFlashStatusModel())
                    : new Label("message", new FlashStatusModel());
            mFlashStatusMessage.setOutputMarkupId(true);
            // The fixed markup id lets the scrollMessage script sent by the timer find the message
            // element.
            mFlashStatusMessage.setMarkupId("flashStatusMessage");
            mFlashStatusFrag.add(mFlashStatusMessage);
            mFlashStatusFrag.add(new AjaxLink<Void>("close") {
                private static final long serialVersionUID = 1L;

                // Closes the dialog, reopens it at once if a job is still running, and re-renders
                // the form so the button and image catch up.
                public void onClick(AjaxRequestTarget aTarget) {
                    messageDialog.close(aTarget);
                		if(hasOtherJobFlashing()) {
            			createDialogContent(aTarget);
                		}
                    aTarget.add(FlashBIOSForm.this);
                }

                public boolean isVisible() {
                    return !isFlashing;
                }
            });
            mFlashStatusFrag.setOutputMarkupId(true);
            messageDialog.add(new FlashTimer());
            messageDialog.setHeight(450);
            messageDialog.setWidth(600);
            messageDialog.setResizable(false);
            // The intersection cast makes the lambda serializable so it can be stored with the
            // page.
            messageDialog.onAfterClose((ISerializableConsumer<AjaxRequestTarget> & Serializable) dialogTarget -> {
                logger.error("WindowClosedCallback");
            });
            messageDialog.setContent(mFlashStatusFrag);
            messageDialog.setTitle(
                    (new StringResourceModel("FlashBIOSPage.result.dialog", FlashBIOSPage.this, null)).getString());
            messageDialog.open(target);
            target.appendJavaScript("checkDialogClosed();");
		}

		/**
		 * The folder is "<SD5 home>/BIOS/rom"; the same folder must hold the files that
		 * flashBIOSRomRepo lists.
		 */
		private Folder getBIOSRomUploadFolder() {
			String folderString = SD5HomeUtil.getSD5HomePath() + File.separator + "BIOS" + File.separator + "rom";
			logger.debug("bios upload folder={}", folderString);
			Folder folder = new Folder(folderString);
			return folder;
		}

		/**
		 * Canonical paths resolve ".." and links, so "../x.bin" yields the BIOS folder and
		 * "sub/x.bin" yields rom/sub, and both return false; an IOException also returns false.
		 */
		private boolean isDirectlyInFolder(File folder, File file) {
			try {
				File parent = file.getCanonicalFile().getParentFile();
				return parent != null && parent.equals(folder.getCanonicalFile());
			} catch (IOException e) {
				logger.error("", e);
				return false;
			}
		}

		/**
		 * Files.remove reports failure by returning false, which is turned into an exception so a
		 * stale file is never silently kept.
		 */
		private void deleteFileIfExists(File newFile) {
			if (newFile.exists()) {
				if (!Files.remove(newFile)) {
					throw new IllegalStateException("Unable to overwrite " + newFile.getAbsolutePath());
				}
			}
		}

        /**
         * A running FDT job forces isFlashing true; otherwise the flag follows the web job
         * registered under FLASH_BIOS.
         */
        private void setupFlashingStatus() {
        		if (getApp().isFDTRunning()) {
            		isFlashing = true;
            		return;
            }
            isFlashing = isOtherBrowserFlashing();
        }

        /**
         * A new interactor is built for each call from the injected beans.
         */
        final FlashBiosInteractor getFlashBiosInteractor() {
			return new IBFlashBiosInteractorImpl(bmcInfoProvider, flashBIOSFactory, platformSupportChecker);
		}

        /**
         * Every input is a dry run with an empty status listener list; only the FlashOption
         * differs between callers.
         */
        final FlashBiosInput getFlashBiosInteractorInput(FlashOption options) {
			var input = new FlashBiosInput();
            input.setDryRun(true);
            input.setFlashOption(options);
			input.setCmdStatuslisteners(new ArrayList<>());
			return input;
		}
        
        /**
         * Polls every five seconds while the status dialog is open and stops itself once no job is
         * running.
         */
        private final class FlashTimer extends AbstractAjaxTimerBehavior {
            private static final long serialVersionUID = 1L;

            private FlashTimer() {
                super(Duration.ofSeconds(5));
            }

            @Override
            protected void onTimer(AjaxRequestTarget target) {

                setupFlashingStatus();
                logger.debug("on timer : isFlashing={},", isFlashing);
                // The fragment is null until createDialogContent has run, so no status redraw
                // happens before that.
                if (mFlashStatusFrag != null) {
                    target.add(mFlashStatusFrag);
                    StringBuffer sb = new StringBuffer();
                    sb.append("scrollMessage('").append(mFlashStatusMessage.getMarkupId()).append("')");
                    target.appendJavaScript(sb.toString());
                }
                if (isFlashing) {
                    if (mFlashBtn.isEnabled()) {
                        target.add(flashingImg);
                        target.add(mFlashBtn);
                    }
                    firstflashingComplete = false;
                } else {
                    // The first tick that sees the job finished refreshes both lists and clears
                    // their selections; the flag keeps later ticks from doing it again.
                    if (!firstflashingComplete) {
                        // flashing complete, refresh the history and ROM lists
                        firstflashingComplete = true;
                        historyListChoice.setChoices(getBIOSHistory());
                        historyListChoice.setModelObject("");
                        target.add(historyListChoice);

                        romListChoice.setChoices(getBIOSRoms());
                        romListChoice.setModelObject("");
                        target.add(romListChoice);
                    }
                    if (!mFlashBtn.isEnabled()) {
                        target.add(flashingImg);
                        target.add(mFlashBtn);
                    }
                    // The timer is stopped and the job unregistered, but the task is kept in
                    // finishedFlashTask so FlashStatusModel can still render its last status.
                    stop(target);
                    FlashBIOSTask flashBIOSTask = (FlashBIOSTask) getApp().getJob(FlashBIOSPage.FLASH_BIOS);
                    if (flashBIOSTask != null) {
                        finishedFlashTask = flashBIOSTask;
                        getApp().stopJob(FlashBIOSPage.FLASH_BIOS);
                    }
                }
            }

            @Override
            protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                // Each poll may wait up to five minutes; on failure the client script reajax is
                // called to resend the request.
                aAttributes.setRequestTimeout(Duration.ofMinutes(5));
                aAttributes.getAjaxCallListeners().add(new AjaxCallListener() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public CharSequence getFailureHandler(Component aComponent) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("reajax(attrs, true)");
                        return sb;
                    }

                    @Override
                    public CharSequence getBeforeHandler(Component aComponent) {
                        // Pairs with enableLoading() in the after handler around each poll.
                        return "disableLoading();";
                    }

                    @Override
                    public CharSequence getAfterHandler(Component aComponent) {
                        return "enableLoading()";
                    }
                });
            }

        }
	}

	// Reverses the repository's list in place so the newest entry comes first.
	private List<String> getBIOSHistory() {
		List<String> list = flashBIOSHistoryRepo.getHistoryLogs();
		Collections.reverse(list);
		return list;
	}

	// Only the file names are kept; they are what the ROM choice shows and what FlashOption
	// receives.
	private List<String> getBIOSRoms() {
		List<String> list = new ArrayList<String>();
		List<File> romList = flashBIOSRomRepo.getROMs();
		for (File file : romList) {
			list.add(file.getName());
		}
		return list;
	}

	// Returns null when no job is registered under FLASH_BIOS.
	private FlashBIOSTask getFlashBiosTask() {
		return (FlashBIOSTask) getApp().getJob(FlashBIOSPage.FLASH_BIOS);
	}

    // Renders a web job's progress, falling back to the last finished task after the timer has
    // unregistered it; it needs one of the two to be non-null.
    private class FlashStatusModel implements IModel<String> {

        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
            FlashBIOSTask flashTask = getFlashBiosTask();
            if (flashTask == null) {
                flashTask = finishedFlashTask;
            }
            FlashBiosWebProgressStatusPresenter presenter = new FlashBiosWebProgressStatusPresenter(flashTask);

            FdtFlashBiosProgressStatusRepository repository = new FdtFlashBIOSProgressStatusRepositoryImpl();
            String output = presenter.toFlashStatusModel();

            // While the task runs its summary is written as a snapshot, the same kind
            // AutoExecFlashStatusModel reads; once done the snapshot is removed.
            if (!flashTask.isDone()) {
                repository.writeSnapshot(output);
            } else {
                repository.deleteSnapshot();
            }

            logger.info("flash summary:\n{}", output);

            // Adds the wait prompts only when the cache was available when this job was started.
            return isOtherProcessFlashing ? appendOtherProcessPrompt(output) : output;
        }

        private String appendOtherProcessPrompt(String summary) {
            StringBuilder sb = new StringBuilder();
            sb.append(OTHER_FLASHING_WAIT);
            sb.append(System.lineSeparator());
            sb.append(OTHER_FLASHING_STATUS);
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(summary);

            return sb.toString();
        }
    }

    // Renders FDT progress by combining the saved snapshot with the running command task; a
    // missing task throws NullPointerException with the given message.
    private class AutoExecFlashStatusModel implements IModel<String> {

        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
            CmdFutureTask task = getApp().findFlashBiosFutureTask();
            Objects.requireNonNull(task, "Task should not be null.");

            FdtFlashBiosProgressStatusRepository repository = new FdtFlashBIOSProgressStatusRepositoryImpl();
            var presenter = new FdtFlashBIOSProgressStatusPresenter(repository.readSnapshot(), task);
            var summary = presenter.toFdtFlashStatusModel();

            // A finished FDT task clears isFlashing here, which lets the timer's next tick take
            // its completion branch and also deletes the snapshot.
            if (task.isDone()) {
            		isFlashing = false;
                repository.deleteSnapshot();
            }

            logger.info("summary:\n{}", summary);

            return summary;
        }
    }
}
