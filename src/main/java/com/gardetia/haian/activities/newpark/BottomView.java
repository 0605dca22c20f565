/*
 * Shows a held view as a dialog pinned to the top or bottom of the screen, and builds photo
 * pickers that route taps through runtime permission checks into the system camera or gallery.
 * Each show method detaches the view from any old parent, creates a fresh Dialog from the stored
 * theme, then sets window size, gravity and optional animation before showing it. The setters for
 * isTop, weight, isWrap and animationStyle only affect show calls made after them. Once permission
 * is granted, openCamera or openAlbum closes the picker and starts an activity for result, so the
 * calling Activity must handle request codes 6 and 1.
 */
package com.gardetia.haian.activities.newpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.views.CustomDialog;

import java.io.File;
import java.util.List;

public class BottomView {
	/**
	 * Holds the most recently created dialog; each show call replaces it, and dismissBottomView
	 * acts only on this latest one.
	 */
	private Dialog dialog;

	/**
	 * Dialog theme resource; 0 means the Dialog is built with the context's default theme.
	 */
	private int theme;

	private Context context;

	/**
	 * When true the window uses Gravity.TOP instead of BOTTOM; only setTopIfNecessary sets it and
	 * nothing resets it.
	 */
	private boolean isTop = false;

	/**
	 * Fraction of display height used by showBottomView when isWrap is false; e.g. 0.5 on a
	 * 1920-pixel-tall display gives (int)(1920 * 0.5) = 960 pixels.
	 */
	private float weight = 0.5f;

	private View convertView;

	/**
	 * When true, showBottomView leaves the height from the window's current attributes instead of
	 * applying weight.
	 */
	private boolean isWrap;

	/**
	 * Window animation style resource; 0 leaves the dialog's default animation.
	 */
	private int animationStyle;

	/**
	 * Inflates with no parent so the view can later be set as dialog content.
	 */
	public BottomView(Context context, int theme, int resource) {
		this.theme = theme;
		this.context = context;
		convertView = View.inflate(context, resource, null);
	}

	/**
	 * The supplied view may still be attached elsewhere; detachConvertView removes it at show
	 * time.
	 */
	public BottomView(Context context, int theme, View convertView) {
		this.theme = theme;
		this.context = context;
		this.convertView = convertView;
	}

	public void setWrap(boolean wrap) {
		isWrap = wrap;
	}

	/**
	 * requestFeature must run before setContentView, since Android rejects window feature requests
	 * once content has been added.
	 */
	public void showBottomView(boolean cancelable) {
		// The same view may sit in an earlier dialog; removing it from its old parent avoids the
		// exception Android throws when adding a view that already has a parent.
		detachConvertView();

		if (theme == 0) {
			dialog = new Dialog(context);
		} else {
			dialog = new Dialog(context, theme);
		}
		// Only touches outside the dialog are controlled here; back-key cancelling keeps the
		// Dialog default.
		dialog.setCanceledOnTouchOutside(cancelable);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(convertView);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		// getWidth and getHeight give the default display's size in pixels, used for width and the
		// weighted height below.
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度与屏幕同宽

		if (!isWrap) {
			p.height = (int) (d.getHeight() * weight);
		}

		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}

		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}

		dialogWindow.setAttributes(p);
		dialog.show();
	}





	/**
	 * The share of the screen height that showBottomView gives the dialog.
	 */
	public void setHeightWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * Shows the two-option picker at 80% of display width. Each option checks permissions on tap:
	 * if all are held it goes straight to the request flow, otherwise a CustomDialog explains the
	 * use and the flow continues only when the user agrees. The picker is dismissed after either
	 * path.
	 */
	public void showPickPhotoWindow(boolean cancelable,final Activity activity,final  Uri uri) {
		detachConvertView();
		if (theme == 0) {
			dialog = new Dialog(context);
		} else {
			dialog = new Dialog(context, theme);
		}

		dialog.setCanceledOnTouchOutside(cancelable);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(convertView);

		Window dialogWindow = dialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// e.g. a 1080-pixel-wide display gives (int)(1080 * 0.8) = 864; height is left as the
		// window attributes already held it.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}

		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}

		dialogWindow.setAttributes(p);


		// These ids must exist in convertView's layout; a missing one makes findViewById return
		// null and the setOnClickListener calls below throw.
		View ImgClose=convertView.findViewById(R.id.img_close);
		final LinearLayout btnPhotograph=(LinearLayout)convertView.findViewById(R.id.linear_photograph);
		final LinearLayout btnAlbum=(LinearLayout)convertView.findViewById(R.id.linear_album);
		ImgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissBottomView();
			}
		});
		btnPhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断权限
				boolean cemare_hasPermission = XXPermissions.isHasPermission(activity, Permission.CAMERA);
				boolean arer_hasPermission = XXPermissions.isHasPermission(activity, Permission.Group.STORAGE);
				// In this picker the camera needs both CAMERA and the STORAGE group; if either is
				// missing the explanation dialog comes first.
				if (cemare_hasPermission && arer_hasPermission) {
					openCameraNew(activity, uri);
				} else {
					// This local dialog shadows the field, so doConfirm and doCancel dismiss the
					// explanation, not the picker.
					final CustomDialog dialog = new CustomDialog(activity, "温馨提示",
							"我的海安平台需要您的同意，获取您的相机权限，用于拍照、录制视频、扫一扫、人脸识别及实名认证中的校验等场景。",
							"同意", "拒绝");
					dialog.setGraviter(3);
					dialog.show();
					dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

						@Override
						public void doConfirm() {
							dialog.dismiss();

							openCameraNew(activity, uri);
						}

						@Override
						public void doCancel() {
							dialog.dismiss();
						}
					});
				}
				// Runs on both branches, so the picker closes even while the explanation dialog is
				// still waiting for an answer.
				dismissBottomView();
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean arer_hasPermission = XXPermissions.isHasPermission(activity, Permission.Group.STORAGE);
				if (arer_hasPermission) {
					openAlbumNew(activity, uri);
				} else {
					final CustomDialog dialog = new CustomDialog(activity, "温馨提示",
							"我的海安平台需要您的同意，读取您的相册信息，以使得您使用图片上传时，快速选择上传或读取所需照片。",
							"同意", "拒绝");
					dialog.setGraviter(3);
					dialog.show();
					dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

						@Override
						public void doConfirm() {
							dialog.dismiss();
							//获取读取相册的权限

							openAlbumNew(activity, uri);
						}

						@Override
						public void doCancel() {
							dialog.dismiss();
						}
					});
				}
				dismissBottomView();
			}
		});
		dialog.show();
	}


	/**
	 * Casts context to Activity, so the BottomView must be built with an Activity context or this
	 * throws ClassCastException. The camera opens only when all requested permissions are granted;
	 * a permanent denial (quick true) shows a toast asking for manual granting, any other denial
	 * is reported through PermissionUtils.
	 */
	private void openCameraNew(final Activity activity, final Uri uri) {
		XXPermissions.with((Activity) context)
				// 申请存储权限
				.permission(Permission.Group.STORAGE)
				// 申请相机权限
				.permission(Permission.CAMERA)
				.request(new OnPermission() {

					@Override
					public void hasPermission(List<String> granted, boolean all) {
						if (all) {
							openCameraWithCheckPermisssions(activity, uri);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick) {
							Toast.makeText(context, "被永久拒绝授权，请手动授予权限",
									Toast.LENGTH_SHORT).show();
						}
						else {
							PermissionUtils.showPermissionDeniedToast(context, denied);
						}
					}
				});

	}

	/**
	 * Requests only the STORAGE group, again casting context to Activity; denials are reported the
	 * same way as in openCameraNew.
	 */
	private void openAlbumNew(final Activity activity, final Uri uri) {
		XXPermissions.with((Activity) context)
				.permission(Permission.Group.STORAGE).request(new OnPermission() {
			@Override
			public void hasPermission(List<String> granted, boolean all) {
				openAlbumWithCheckPermissions(activity, uri);
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				if (quick) {
					Toast.makeText(context, "被永久拒绝授权，请手动授予权限",
							Toast.LENGTH_SHORT).show();
				}
				else {
					PermissionUtils.showPermissionDeniedToast(context, denied);
				}
			}
		});
	}
	private void openAlbumWithCheckPermissions(Activity activity, Uri uri) {
		openAlbum(activity, uri);
	}

	private void openCameraWithCheckPermisssions(Activity activity, Uri uri) {
		openCamera(activity, uri);
	}

	/**
	 * Like showPickPhotoWindow, but type chooses which options are visible, and missing
	 * permissions show a top-aligned explanation AlertDialog while the request runs instead of
	 * waiting for consent first. The camera paths here need only CAMERA, not the STORAGE group.
	 */
	public void showPickPhotoWindowNew(boolean cancelable,final Activity activity,final  Uri uri,String type) {
		detachConvertView();
		if (theme == 0) {
			dialog = new Dialog(context);
		} else {
			dialog = new Dialog(context, theme);
		}

		dialog.setCanceledOnTouchOutside(cancelable);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(convertView);

		Window dialogWindow = dialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}

		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}

		dialogWindow.setAttributes(p);



		View ImgClose=convertView.findViewById(R.id.img_close);
		LinearLayout top=(LinearLayout)convertView.findViewById(R.id.top);
		final LinearLayout btnPhotograph=(LinearLayout)convertView.findViewById(R.id.linear_photograph);
		final LinearLayout btnAlbum=(LinearLayout)convertView.findViewById(R.id.linear_album);
		TextView PhotoAlbum=(TextView)convertView.findViewById(R.id.textOnlyAlbum);
		TextView Camcar=(TextView)convertView.findViewById(R.id.textOnlyCamcar);

		// null is tested first so the equals calls never see it; e.g. "onlyCamera" hides the
		// two-option row and the album text, leaving only the camera text, and any unknown value
		// falls back to the two-option row.
		if(type==null){
			top.setVisibility(View.VISIBLE);
			PhotoAlbum.setVisibility(View.GONE);
			Camcar.setVisibility(View.GONE);
		}	else if(type.equals("onlyAlbum")){
			top.setVisibility(View.GONE);
			PhotoAlbum.setVisibility(View.VISIBLE);
			Camcar.setVisibility(View.GONE);
		} else if (type.equals("onlyCamera")) {
			top.setVisibility(View.GONE);
			PhotoAlbum.setVisibility(View.GONE);
			Camcar.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
			PhotoAlbum.setVisibility(View.GONE);
			Camcar.setVisibility(View.GONE);
		}



		PhotoAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断权限

				boolean arer_hasPermission = XXPermissions.isHasPermission(activity, Permission.Group.STORAGE);
				if (arer_hasPermission) {

					openAlbumWithCheckPermissions(activity, uri);
				} else {
					LayoutInflater inflater=LayoutInflater.from(activity);
					View dialogView=inflater.inflate(R.layout.layout_alertdialog,null);
					android.app.AlertDialog.Builder buliler=new android.app.AlertDialog.Builder(activity);
					TextView title=(TextView)dialogView.findViewById(R.id.tv_title);
					TextView msg=(TextView)dialogView.findViewById(R.id.tv_msg);
					title.setText("权限使用说明");
					msg.setText("获取您的相册权限用于上传资料、信息发布、存储日志读取文件场景");
					buliler.setView(dialogView);
					final android.app.AlertDialog dialog1=buliler.create();
					// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; with gravity TOP
					// and y 0 the explanation sits full-width at the top edge.
					dialog1.getWindow().setLayout(-1, -2);
					android.view.WindowManager.LayoutParams p=dialog1.getWindow().getAttributes();
					p.gravity= Gravity.TOP;
					p.y=0;
					dialog1.getWindow().setAttributes(p);
					dialog1.show();
					// The explanation is shown and the request started together, so it stays on
					// screen while the request runs; both callbacks dismiss it.
					XXPermissions.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							openAlbumWithCheckPermissions(activity, uri);
							dialog1.dismiss();
						}

						@Override
						public void noPermission(List<String> list, boolean b) {
							if (b){
								// Duration 0 equals Toast.LENGTH_SHORT.
								Toast.makeText(activity,"请到“我的-设置”中，进入“系统权限”开启相关权限！",0).show();
							}else {
								PermissionUtils.showPermissionDeniedToast(activity,list);
							}
							dialog1.dismiss();
						}
					});


				}
				// Dismisses the picker immediately, before any permission callback runs.
				dismissBottomView();
			}
		});
		Camcar.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				boolean camera_hasPermission = XXPermissions.isHasPermission(activity, Permission.CAMERA);
				if (camera_hasPermission) {

					openCamera(activity, uri);
				} else {
					LayoutInflater inflater=LayoutInflater.from(activity);
					View dialogView=inflater.inflate(R.layout.layout_alertdialog,null);
					android.app.AlertDialog.Builder buliler=new android.app.AlertDialog.Builder(activity);
					TextView title=(TextView)dialogView.findViewById(R.id.tv_title);
					TextView msg=(TextView)dialogView.findViewById(R.id.tv_msg);
					title.setText("权限使用说明");
					msg.setText("获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验场景");
					buliler.setView(dialogView);
					final android.app.AlertDialog dialog1=buliler.create();
					dialog1.getWindow().setLayout(-1, -2);
					android.view.WindowManager.LayoutParams p=dialog1.getWindow().getAttributes();
					p.gravity=Gravity.TOP;
					p.y=0;
					dialog1.getWindow().setAttributes(p);
					dialog1.show();
					XXPermissions.with(activity).permission(Permission.CAMERA).request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							// b is the all-granted flag; the camera opens only when it is true,
							// while the explanation is dismissed either way.
							if (b) {
								openCamera(activity, uri);
							}
							dialog1.dismiss();
						}

						@Override
						public void noPermission(List<String> list, boolean b) {
							if (b) {
								Toast.makeText(context, "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
							} else {
								PermissionUtils.showPermissionDeniedToast(context, list);
							}
							dialog1.dismiss();

						}
					});
				}
				dismissBottomView();
			}
		});
		ImgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissBottomView();
			}
		});

		// Unlike showPickPhotoWindow, this button checks only CAMERA before opening the camera.
		btnPhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean camera_hasPermission = XXPermissions.isHasPermission(activity, Permission.CAMERA);


				if (camera_hasPermission) {

					openCameraWithCheckPermisssions(activity, uri);
				} else {
					LayoutInflater inflater=LayoutInflater.from(activity);
					View dialogView=inflater.inflate(R.layout.layout_alertdialog,null);
					android.app.AlertDialog.Builder buliler=new android.app.AlertDialog.Builder(activity);
					TextView title=(TextView)dialogView.findViewById(R.id.tv_title);
					TextView msg=(TextView)dialogView.findViewById(R.id.tv_msg);
					title.setText("权限使用说明");
					msg.setText("获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验场景");
					buliler.setView(dialogView);
					final android.app.AlertDialog dialog1=buliler.create();
					dialog1.getWindow().setLayout(-1, -2);
					android.view.WindowManager.LayoutParams p=dialog1.getWindow().getAttributes();
					p.gravity=Gravity.TOP;
					p.y=0;
					dialog1.getWindow().setAttributes(p);
					dialog1.show();

					XXPermissions.with(activity).permission(Permission.CAMERA).request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							if (b) {
								openCameraWithCheckPermisssions(activity, uri);
							}
							dialog1.dismiss();
						}

						@Override
						public void noPermission(List<String> list, boolean b) {
							if (b) {
								Toast.makeText(context, "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
							} else {
								PermissionUtils.showPermissionDeniedToast(context, list);
							}
							dialog1.dismiss();
						}
					});

				}
				dismissBottomView();
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//判断权限

				boolean arer_hasPermission = XXPermissions.isHasPermission(activity, Permission.Group.STORAGE);
				if (arer_hasPermission) {

					openAlbumWithCheckPermissions(activity, uri);
				} else {
					LayoutInflater inflater=LayoutInflater.from(activity);
					View dialogView=inflater.inflate(R.layout.layout_alertdialog,null);
					android.app.AlertDialog.Builder buliler=new android.app.AlertDialog.Builder(activity);
					TextView title=(TextView)dialogView.findViewById(R.id.tv_title);
					TextView msg=(TextView)dialogView.findViewById(R.id.tv_msg);
					title.setText("权限使用说明");
					msg.setText("获取您的相册权限用于上传资料、信息发布、存储日志读取文件场景");
					buliler.setView(dialogView);
					final android.app.AlertDialog dialog1=buliler.create();
					dialog1.getWindow().setLayout(-1, -2);
					android.view.WindowManager.LayoutParams p=dialog1.getWindow().getAttributes();
					p.gravity=Gravity.TOP;
					p.y=0;
					dialog1.getWindow().setAttributes(p);
					dialog1.show();
					XXPermissions.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							openAlbumWithCheckPermissions(activity, uri);
							dialog1.dismiss();
						}

						@Override
						public void noPermission(List<String> list, boolean b) {
							if (b){
								Toast.makeText(activity,"请到“我的-设置”中，进入“系统权限”开启相关权限！",0).show();
							}else {
								PermissionUtils.showPermissionDeniedToast(activity,list);
							}
							dialog1.dismiss();
						}
					});


				}
				dismissBottomView();
			}
		});
		dialog.show();
	}


	/**
	 * Sets isTop unconditionally; it affects only dialogs shown afterwards.
	 */
	public void setTopIfNecessary() {
		isTop = true;
	}

	public void setAnimation(int resid) {
		animationStyle = resid;
	}

	/**
	 * Returns the held view so callers can find and bind its children.
	 */
	public View getView() {
		return convertView;
	}

	private void detachConvertView() {
		if (convertView.getParent() instanceof ViewGroup) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
	}

	/**
	 * Does nothing if no dialog has been created; otherwise dismisses the latest one, which Dialog
	 * treats as a no-op if already dismissed.
	 */
	public void dismissBottomView() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Dismisses the picker and starts the system picker for any image type with request code 1;
	 * the chosen image arrives in the activity's onActivityResult.
	 */
	private void openAlbum(Activity activity, Uri uri) {
		dismissBottomView();
		ConstRegister.isShowGrid = true;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing when external storage is not mounted. Otherwise it creates the parent directory
	 * of uri's path so the camera app can write the file there, e.g. path /a/b/c.jpg creates /a/b,
	 * then launches capture with EXTRA_OUTPUT set to uri and request code 6.
	 */
	private void openCamera(Activity activity, Uri uri) {
		dismissBottomView();
		ConstRegister.isShowGrid = true;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String path = uri.getPath();
				// uri's path must contain a '/'; with none, lastIndexOf gives -1 and substring
				// throws StringIndexOutOfBoundsException, which the catch below does not cover.
				String dirPath = path.substring(0, path.lastIndexOf("/"));
				File tempFile = new File(dirPath);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				intent.putExtra("orientation", 0);
				// android 7.0 及以上授予 URI 读写权限
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 6);// 相机
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
