/*
 * Scans the app's own image directory for ".pushsun" JSON records, parses each into a PushSunItem,
 * uploads its local image, label voice and recorded audio files to UpYun with up to three tries
 * each, and then posts the show through Http.uploadshowinfo. Progress goes to an Android Handler
 * as Message codes from the PUSH_ASYNC_ constants. The static state field keeps the last code
 * sent, and uploadpushsun reads it to stop the scan and to decide whether to send the end message.
 * After each upload the record file is rewritten with the new CDN URL, so a later run skips
 * anything already stored as a URL.
 */
package com.nornefen.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.BiaoQianClass.BiaoQianPoint;
import com.nornefen.bases.KKeyeAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.PushSunItem;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PushResultAsyncTask extends KKeyeAsyncTask<Void, Void, HomeListItem> {
	/**
	 * When null, no Send method posts a message or changes state, since each one is guarded by
	 * this check.
	 */
	private Handler handler;
	private String  fileName;
	private static String TAG = PushResultAsyncTask.class.getSimpleName();
	/**
	 * Values used as Message.what for the handler; each Send method also copies its value into
	 * state.
	 */
	public static final int PUSH_ASYNC_START = 1;
	public static final int PUSH_ASYNC_PROGRESS = 2;
	public static final int PUSH_ASYNC_FINISH = 3;
	public static final int PUSH_ASYNC_FAIL = 4;
	public static final int PUSH_ASYNC_S = 5;
	public static final int PUSH_ASYNC_E = 6;
	public static final int PUSH_ASYNC_REPEAT = 7;
	public static final int PUSH_ASYNC_CANCEL = 8;
	private String tempfilename = "";

	/**
	 * Static, so it is shared by every instance; SendStart resets it at the start of each run, but
	 * only when a handler is set.
	 */
	public static int state = 0;
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * A bare file name, compared with directory entries; when the scan reaches a matching record
	 * it deletes it and sends a cancel instead of uploading.
	 */
	public void setfileName(String fileName) {
		this.fileName = fileName;
	}
	private void SendStart() {
		if (handler != null) {
			state = PUSH_ASYNC_S;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_S;
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	private void SendEnd() {
		if (handler != null) {
			state = PUSH_ASYNC_E;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_E;
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	private void SendMsg(String sText) {
		if (handler != null) {
			state = PUSH_ASYNC_PROGRESS;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_PROGRESS;
			Bundle bundle = new Bundle();
			bundle.putString("DATA", sText);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * Sent at the start of each item's upload, carrying an item whose imgsrc is still the path
	 * read from the record.
	 */
	private void SendMsg(HomeListItem hlt) {
		if (handler != null) {
			state = PUSH_ASYNC_START;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_START;
			Bundle bundle = new Bundle();
			bundle.putParcelable("DATA", hlt);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private void SendFinish(HomeListItem hlt) {
		if (handler != null) {
			state = PUSH_ASYNC_FINISH;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_FINISH;
			Bundle bundle = new Bundle();
			bundle.putParcelable("DATA", hlt);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private void SendFail(HomeListItem hlt) {
		if (handler != null) {
			state = PUSH_ASYNC_FAIL;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_FAIL;
			Bundle bundle = new Bundle();
			bundle.putParcelable("DATA", hlt);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only records the state, with no message; uploadpushsun sees REPEAT after the current file
	 * and sends the REPEAT message with that file's name.
	 */
	private void SendRepeat(HomeListItem hlt) {
		if (handler != null) {
			state = PUSH_ASYNC_REPEAT;
		}
	}
	private void SendRepeatSetMSG(String filename) {
		if (handler != null) {
			state = PUSH_ASYNC_REPEAT;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_REPEAT;
			Bundle bundle = new Bundle();
			bundle.putString("DATA", filename);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	private void SendCancel() {
		if (handler != null) {
			state = PUSH_ASYNC_CANCEL;
			Message msg = new Message();
			msg.what = PUSH_ASYNC_CANCEL;
			Bundle bundle = new Bundle();
			bundle.putString("DATA", "");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * The result is always null; outcomes reach the caller only through the handler, and any
	 * exception is reported as REPEAT with the last record name the scan reached.
	 */
	protected HomeListItem doInBackground(Void... params) {
		HomeListItem result = null;
		try {
			this.uploadpushsun();
		} catch (Exception ex) {
			String ss = ex.toString();
			LogDebugUtil.i(TAG, ss);
			SendRepeatSetMSG(tempfilename);
		}
		return result;
	}


	protected void onPostExecute(HomeListItem result) {
	}
	/**
	 * The outer loop repeats the directory scan while the previous pass found at least one
	 * ".pushsun" file, so records added during a run are also picked up; it ends when a pass finds
	 * none or the directory path is null.
	 */
	public void uploadpushsun() {

		SendStart();
		boolean istworun = true;
		while (istworun) {
			istworun = false;
			String spath = ImageUtil.getSelfDir();
			if (spath == null)
				break;
			byte[] bufferin = new byte[1024];
			File file = new File(spath);
			String[] templist = file.list();
			// An empty directory ends the scan without processing anything.
			if (templist.length <= 0) {
				break;
			}
			List<HomeListItem> fds = new ArrayList<HomeListItem>();

			for (int i = 0; i < templist.length; i++) {

				if (templist[i].contains(".pushsun")) {
					istworun = true;
				    tempfilename = templist[i];
					// The path is built by plain concatenation, so spath is expected to end with a
					// separator.
					String jsonfile = spath + templist[i];
					File file1 = new File(jsonfile);
					if (file1.exists()) {
						// Cancel deletes the matching record before any upload and returns at
						// once, so SendEnd is not sent.
						if (StringUtils.isNotEmpty(fileName) && fileName.equals(templist[i])) {
							file1.delete();
							SendCancel();
							return;
						}
						StringBuilder sbjson = new StringBuilder();
						try {
							FileInputStream fis = new FileInputStream(file1);
							// collect all bytes first so multi-byte characters are not split at buffer boundaries
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							while (true) {
								int bytes = fis.read(bufferin);
								if (bytes == -1) {
									break;
								}
								bos.write(bufferin, 0, bytes);
							}
							fis.close();
							// Decodes with the platform default charset.
							sbjson.append(new String(bos.toByteArray()));


						} catch (Exception e) {
							LogDebugUtil.e(TAG, "pushsun json while writing file..." + e );
						}

						Gson gson = new Gson();
						PushSunItem spi = null;
						// Malformed JSON leaves spi null, so the file is deleted at the else
						// branch below.
						try{
							spi = gson.fromJson(sbjson.toString(), new TypeToken<PushSunItem>() {
							}.getType());
						}
						catch(JsonParseException  e1)
						{

						}

						if (spi != null) {
							spi.setIspush(true);
							// The record is marked as pushing on disk before the upload; if the
							// upload returns null, the flag is written back as false so the record
							// can be retried.
							ImageUtil.WritePushInfo(jsonfile, spi);
							HomeListItem hlt = uploadHomeItem(jsonfile, spi);
							// Non-null covers both a full post and the suntype 100 result for a
							// missing local file; both delete the record, while null keeps it for
							// a later run.
							if (hlt != null) {
								file1.delete();
								try {
									// Waits ten seconds after each successful post before moving
									// to the next record.
									Thread.sleep(10000);
								}catch (Exception e)
								{

								}
							} else {
								spi.setIspush(false);
								ImageUtil.WritePushInfo(jsonfile, spi);
							}
						} else {
							file1.delete();
						}

						try {
							// REPEAT is set either by SendRepeat (a missing extra image) or by an
							// exception path; here it clears the loop flag and reports this file's
							// name, otherwise the scan pauses two seconds.
							if (state == PUSH_ASYNC_REPEAT) {
								istworun = false;
								SendRepeatSetMSG(templist[i]);
							} else {
								Thread.sleep(2000);
							}
						} catch (Exception e1) {

						}
					}
				}
			}
		}
		// A run stopped by repeat or cancel has already reported itself, so the end message is
		// skipped.
		if (state != PUSH_ASYNC_REPEAT && state != PUSH_ASYNC_CANCEL) {
			SendEnd();
		}
	}
	public void Send()
	{

	}
	/**
	 * Returns null when any upload or the post fails, an item with suntype 100 when a referenced
	 * local file is gone, the filled item on success, and null for a null spi.
	 */
	public HomeListItem uploadHomeItem(String filename, PushSunItem spi) {

		HomeListItem result = null;
		String sImageUrl = "";
		if (spi != null) {
			result = new HomeListItem();
			String spath = spi.getImgPath();
			result.setImgsrc(spath);
			SendMsg(result);
			// Only a non-empty local path is uploaded; a path that is already a URL is posted as
			// it stands.
			if (StringUtils.isNotEmpty(spath) && (!StringUtils.isUrl(spath))) {
				File file = new File(spath);
				if (!file.exists()) {
					SendFail(result);
					result.setSuntype(100);
					return result;
				}
				//上传图片
				int i = 0;

				// i counts failed tries: a successful upload breaks with i below 3, while three
				// UpYunExceptions leave i at 3, e.g. fail, fail, succeed exits with i == 2.
				while (i < 3) {

					try {
						// The policy is rebuilt on every try, so each attempt gets a fresh save
						// key and expiration.
						String policy = UpYunUtils.makePolicy(StringUtils.getSaveKey(), Uploader.getExpiration(), "app-image");
						String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_IMAGE_API_SECRET");
						sImageUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-image", file);

					} catch (UpYunException e) {
						LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
						i++;
						continue;
					}
					break;
				}
				if (i >= 3) {
					SendFail(result);
					return null;

				}
				LogDebugUtil.i(TAG, "ImageUrl" + sImageUrl);
				// Writes the record right after the URL is set, so a crash later in the method
				// does not upload this image again.
				spi.setImgPath("http://image.cdn.example" + sImageUrl);
				ImageUtil.WritePushInfo(filename, spi);
			}
			result.setImgcount(spi.getImgcnt());
			// Extra images are handled only when the count is above one.
			if (spi.getImgcnt() > 1) {
				for (int j = 0; j < spi.getImgs().size(); j++) {
					if(!(((PushSunItemImg)spi.getImgs().get(j)).getImgurl().contains("http://")))
					{
						File fileimg = new File(((PushSunItemImg)spi.getImgs().get(j)).getImgurl());
						if (!fileimg.exists()) {
							// A missing extra image sets REPEAT and returns null, so the record is
							// kept and the scan stops after this file.
							SendRepeat(result);
							return null;
						}
						//上传图片
						int i = 0;
						String imgurl = "";
						while (i < 3) {

							try {
								String policy = UpYunUtils.makePolicy(StringUtils.getSaveKey(), Uploader.getExpiration(), "app-image");
								String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_IMAGE_API_SECRET");
								imgurl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-image", fileimg);

							} catch (UpYunException e) {
								LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
								i++;
								continue;
							}
							break;
						}
						if (i >= 3) {
							SendFail(result);
							return null;

						}
						((PushSunItemImg)spi.getImgs().get(j)).setImgurl("http://image.cdn.example" + imgurl);
						ImageUtil.WritePushInfo(filename, spi);
						// The local image is deleted only after its URL has been written to the
						// record.
						fileimg.delete();
						String VodieUrl = "";
						List<BiaoQianPoint> biaoQianPoints = ((PushSunItemImg)spi.getImgs().get(j)).getLabels();
						if (biaoQianPoints != null) {
							for (BiaoQianPoint biaoQianPoint : biaoQianPoints) {
								// Only labels of type 1 carry a voice file in videoStr.
								if (biaoQianPoint.getItype() == 1) {
									String sVideoFile = biaoQianPoint.getVideoStr();
									if (StringUtils.isNotEmpty(sVideoFile) && (!StringUtils.isUrl(sVideoFile))) {
										File file = new File(sVideoFile);
										if (file.exists()) {

											int k = 0;

											while (k < 3) {

												try {
													String policy = UpYunUtils.makePolicy(StringUtils.getSaveVideoKey(), Uploader.getExpiration(), "app-voice");
													String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_VOICE_API_SECRET");
													VodieUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-voice", file);

												} catch (UpYunException e) {
													LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
													k++;
													continue;
												}
												break;
											}
											if (k >= 3) {
												SendFail(result);
												return null;

											}
											LogDebugUtil.i(TAG, "ImageUrl" + VodieUrl);
											biaoQianPoint.setVideoStr("http://voice.cdn.example" + VodieUrl);
											ImageUtil.WritePushInfo(filename, spi);
											file.delete();
										} else if (!file.exists()) {
											SendFail(result);
											result.setSuntype(100);
											return result;

										}
									}
								}
							}
						}
					}
					else
					{
						// The image is already uploaded, so only voice files of its labels that
						// are still local are uploaded here.
						String VodieUrl = "";
						List<BiaoQianPoint> biaoQianPoints = ((PushSunItemImg)spi.getImgs().get(j)).getLabels();
						if (biaoQianPoints != null) {
							for (BiaoQianPoint biaoQianPoint : biaoQianPoints) {
								if (biaoQianPoint.getItype() == 1) {
									String sVideoFile = biaoQianPoint.getVideoStr();
									if (StringUtils.isNotEmpty(sVideoFile) && (!StringUtils.isUrl(sVideoFile))) {
										File file = new File(sVideoFile);
										if (file.exists()) {

											int i = 0;

											while (i < 3) {

												try {
													String policy = UpYunUtils.makePolicy(StringUtils.getSaveVideoKey(), Uploader.getExpiration(), "app-voice");
													String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_VOICE_API_SECRET");
													VodieUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-voice", file);

												} catch (UpYunException e) {
													LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
													i++;
													continue;
												}
												break;
											}
											if (i >= 3) {
												SendFail(result);
												return null;

											}
											LogDebugUtil.i(TAG, "ImageUrl" + VodieUrl);
											biaoQianPoint.setVideoStr("http://voice.cdn.example" + VodieUrl);
											ImageUtil.WritePushInfo(filename, spi);
											file.delete();
										} else if (!file.exists()) {
											SendFail(result);
											result.setSuntype(100);
											return result;

										}
									}
								}
							}
						}
					}
				}
			}
			SendMsg("上传图片成功,正在上传语音...");
			String VodieUrl = "";
			// Labels attached to the item itself, as opposed to the per-image labels handled
			// above.
			List<BiaoQianPoint> biaoQianPoints = spi.getAddPointList();
			if (biaoQianPoints != null) {
				for (BiaoQianPoint biaoQianPoint : biaoQianPoints) {
					if (biaoQianPoint.getItype() == 1) {
						String sVideoFile = biaoQianPoint.getVideoStr();
						if (StringUtils.isNotEmpty(sVideoFile) && (!StringUtils.isUrl(sVideoFile))) {
							File file = new File(sVideoFile);
							if (file.exists()) {

								int i = 0;

								while (i < 3) {

									try {
										String policy = UpYunUtils.makePolicy(StringUtils.getSaveVideoKey(), Uploader.getExpiration(), "app-voice");
										String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_VOICE_API_SECRET");
										VodieUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-voice", file);

									} catch (UpYunException e) {
										LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
										i++;
										continue;
									}
									break;
								}
								if (i >= 3) {
									SendFail(result);
									return null;

								}
								LogDebugUtil.i(TAG, "ImageUrl" + VodieUrl);
								biaoQianPoint.setVideoStr("http://voice.cdn.example" + VodieUrl);
								ImageUtil.WritePushInfo(filename, spi);
								file.delete();
							} else if (!file.exists()) {
								SendFail(result);
								result.setSuntype(100);
								return result;

							}
						}
					}
				}
			}
			SendMsg("上传语音成功,发布晒晒中...");
			SendMsg("上传图片成功,正在上传语音...");
			// The recorded audio goes to the same voice bucket and is handled like the label voice
			// files.
			String RecordVideoStep4 = spi.getRecordVideoPath();
			if (StringUtils.isNotEmpty(RecordVideoStep4) && (!StringUtils.isUrl(RecordVideoStep4))) {
				File file = new File(RecordVideoStep4);
				if (file.exists()) {

					int i = 0;

					while (i < 3) {

						try {
							String policy = UpYunUtils.makePolicy(StringUtils.getSaveVideoKey(), Uploader.getExpiration(), "app-voice");
							String signature = UpYunUtils.signature(policy + "&YOUR_UPYUN_VOICE_API_SECRET");
							VodieUrl = Uploader.upload(policy, signature, "http://v0.api.upyun.com/app-voice", file);

						} catch (UpYunException e) {
							LogDebugUtil.e(TAG, "UpYunException " + e.getMessage());
							i++;
							continue;
						}
						break;
					}
					if (i >= 3) {
						SendFail(result);
						return null;

					}
					LogDebugUtil.i(TAG, "HOST_VOICE" + VodieUrl);
					spi.setRecordVideoPath("http://voice.cdn.example" + VodieUrl);
					ImageUtil.WritePushInfo(filename, spi);
					file.delete();
				} else if (!file.exists()) {
					SendFail(result);
					result.setSuntype(100);
					return result;
				}
			}
			SendMsg("上传语音成功,发布晒晒中...");

			Http http = new Http(null);
			// By this point every path passed here holds a CDN URL, except local files that were
			// skipped because they were empty.
			HttpJsonResponse jsonResponse = http.uploadshowinfo(spi.getContent(), spi.getImgPath(), spi.getLabelJson(), spi.getAccptemsg(), spi.getIssave(), spi.getShowtype(), spi.getGoodsid(), spi.getOrderid(), spi.getStar(), spi.getFitchina(), spi.getReadbooks(), spi.getReadtime(), spi.getImgcnt(), spi.getImgs(), spi.getRecordVideoPath(), spi.getClientid(),spi.getImgwidth(),spi.getImgheight());
			long showid = 0;
			if (jsonResponse.isOk()) {
				showid = jsonResponse.getNameLong(jsonResponse.json, "showid");
			} else if (jsonResponse.getCode() == 3016) {
				// for code 3016 the show id may follow the last ':' in the message
				String errorMsg = jsonResponse.getMessage();
				showid = jsonResponse.getNameLong(jsonResponse.json, "showid");
				if (StringUtils.isNotEmpty(errorMsg)) {
					int index = errorMsg.lastIndexOf(":");
					if (index > -1) {
						// Given a message ending in ":12345", the text after the last colon,
						// "12345", replaces any showid read from the JSON.
						showid = StringUtils.convertString(errorMsg.substring(index + 1));
					}
				}
			} else {
				SendFail(result);
				return null;
			}
			// The rest of the item is filled from the stored user profile and the record, so the
			// caller can show the new entry without asking the server for it.
			KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
			String Userid = sp.getString("userid", "");
			int sex = sp.getInt("USEX", 0);
			result.setOnwerid(Userid);
			result.setSuntype(2);
			result.setCantalk(0);
			result.setPraisecount("0");
			result.setDpcount("0");
			result.setContent(spi.getContent());
			// spi holds the CDN URL of the main image once it has been uploaded.
			result.setImgsrc(spi.getImgPath());
			result.setOnwersex(sex);
			result.setShowid(StringUtils.convertNumber(showid));
			result.setSundate(String.valueOf(System.currentTimeMillis()));
			result.setLabel(spi.getLabelJson());
			result.ispublic = spi.getIssave();
			result.img = sp.getString("USERIMAG", "");
			result.nickname = sp.getString("NICK", "");
			result.latitude = 0.0;
			result.longitude = 0.0;

			result.setVoicedescription(spi.getRecordVideoPath());
			result.setType(spi.getShowtype());
			result.setGoodsid(spi.getGoodsid());
			result.setStar(spi.getStar());
			result.setReadtime(spi.getReadtime());
			result.setReadbooks(spi.getReadbooks());
			result.setReaddays("1");
			result.setTitle(spi.getTitle());
			result.setThumbimage(spi.getThumbimage());
			// spath is the image path read before the upload, not the CDN URL now held in spi.
			KKeyeKeyConfig.getInstance().putString("savepath", spath);
			SendFinish(result);
			if (spi.getIssave() == 1) {

			}


		}
		return result;
	}
}
