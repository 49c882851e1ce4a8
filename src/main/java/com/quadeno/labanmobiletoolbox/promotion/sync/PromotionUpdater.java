/*
 * Downloads promotion commands, categories and phone numbers for one or two mobile operators and
 * applies them to PromoDatabase and PromotionPrefs. runUpdate is the entry point: for each
 * selected operator it runs applyServerUpdates for commands and categories, then
 * applyIncrementalUpdates for numbers. When releaseCache is set and a step fails, it falls back to
 * bundled data. Both steps compare a server updateId with a per-operator counter in PromotionPrefs
 * and store the newer one, and during a refresh fetchSingleCommand re-checks history entries one
 * by one. All HTTP calls block the calling thread.
 */
package com.quadeno.labanmobiletoolbox.promotion.sync;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.PromotionNotifier;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;
import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.model.NumberListLoader;
import com.quadeno.labanmobiletoolbox.promotion.receiver.ScheduledNotificationGoOffListener;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionUpdater {

	/**
	 * Sends start and done broadcasts around the work and, when showNotification is set, shows the
	 * download notification and then cancels it. For each operator the order is: set the
	 * downloading flag, run the command sync, record the last promo update on success, run the
	 * number sync, then clear the flag.
	 */
	public static void runUpdate(Context context, 
			final boolean showNotification, boolean releaseCache, boolean updateFirst, boolean updateSecond) {
		if (updateFirst || updateSecond) {
			MobileOperator one = AppSettings.getNetworkProvider(context);
			MobileOperator two = AppSettings.get2ndNetworkProvider(context);
			// True unless both slots are OTHER. For example, one=OTHER and two=OTHER skips
			// everything including the broadcasts, while one=OTHER with a different second
			// operator proceeds.
			if (one != two || one != MobileOperator.OTHER) {
				context.sendBroadcast(new Intent("com.quadeno.labanmobiletoolbox.promotion.ACTION_START_RETRIEVE_DATA"));
				if (showNotification) {
					PromotionNotifier.showDownloadNotification(context); 
				}
				// Reaching here with equal slots implies the operator is not OTHER, and it is
				// synced once whichever of the two flags is set.
				if (one == two) {
					AppSettings.setDownloadingPromotion(context, true, one);
					// A failed command sync with releaseCache restores bundled commands and asset
					// categories; on success the last promo update time is recorded for this
					// operator.
					if (!applyServerUpdates(context, releaseCache, one)) {
						if (releaseCache) {
							resetLocalData(context, one);
						}
					} else {
						PromotionPrefs.getInstance(context).setLastPromoUpdate(one);
					}
						
					// A failed number sync with releaseCache falls back to NumberListLoader for
					// this operator.
					if (!applyIncrementalUpdates(context, one)) {
						if (releaseCache) {
							NumberListLoader.load(context, one);
						}
					}
					AppSettings.setDownloadingPromotion(context, false, one);
				} else {
					// With different operators, each slot is synced only when its own flag is set
					// and it is not OTHER.
					if (updateFirst) {
						if (one != MobileOperator.OTHER) {
							AppSettings.setDownloadingPromotion(context, true, one);
							if (!applyServerUpdates(context, releaseCache, one)) {
								if (releaseCache) {
									resetLocalData(context, one);
								}
							} else {
								PromotionPrefs.getInstance(context).setLastPromoUpdate(one);
							}
							if (!applyIncrementalUpdates(context, one)) {
								if (releaseCache) {
									NumberListLoader.load(context, one);
								}
							}
							AppSettings.setDownloadingPromotion(context, false, one);
						}
					}
					if (updateSecond) {
						if (two != MobileOperator.OTHER && two != one) {
							AppSettings.setDownloadingPromotion(context, true, two);
							if (!applyServerUpdates(context, releaseCache, two)) {
								if (releaseCache) {
									resetLocalData(context, two);
								}
							} else {
								PromotionPrefs.getInstance(context).setLastPromoUpdate(two);
							}
							if (!applyIncrementalUpdates(context, two)) {
								if (releaseCache) {
									NumberListLoader.load(context, two);
								}
							}
							AppSettings.setDownloadingPromotion(context, false, two);
						}
					}
				}
				context.sendBroadcast(new Intent("com.quadeno.labanmobiletoolbox.promotion.ACTION_DONE_RETRIEVE_DATA"));
				if (showNotification) {
					NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.cancel(R.string.downloading_promotion_infos);
				}
			}
		}
	}
	
	/**
	 * Returns true when the body parsed as JSON and was applied, or when the server's updateId is
	 * not newer than the stored one. Returns false when offline, when no request could be built,
	 * when the call failed or was not 200, or when the body was empty or not JSON. With refresh,
	 * the operator's commands are cleared before any network work, so a failed refresh leaves them
	 * empty until runUpdate restores bundled data.
	 */
	private static boolean applyServerUpdates(Context context, boolean refresh, MobileOperator network) {
		PromotionPrefs appPref = PromotionPrefs.getInstance(context);
		PromoDatabase appDb = PromoDatabase.getInstance(context);
		int numElement = 0;
		int deletedNum = 0;
		boolean lastUpdateSucceeded = false;
		JSONObject newDataJson = null;
		List<Category> categoryList = null;
		Set<Command> listNewCommand = null;
		long currentTime = System.currentTimeMillis();

		if(refresh){
			//clear the network's commands, favourites and numbers
			Command.clearNetwork(context, network);
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			final HttpPost request = PromotionRequests.createFullSyncRequest(context, network);
			if (null != request) {
				String responseText = null;
				try {
					final HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseText = out.toString();
					} else {
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				// Any network or status failure leaves responseText null, which skips all
				// processing and returns false.
				if (!TextUtils.isEmpty(responseText)) {
					responseText = new String(responseText.getBytes(), Charset.forName("UTF-8"));
					try {
						newDataJson = new JSONObject(responseText);
					} catch (JSONException e) {
					}
					if (null != newDataJson) {
						try {
							// A missing or non-int updateId is swallowed, and the rest of the body
							// is still applied without touching the stored id. Example: with
							// stored 5, a server value of 5 returns true with nothing applied,
							// while 7 stores 7 before any command is written.
							int serverLastId = newDataJson.getInt("updateId");
							final int localLastId = appPref.getPromoUpdateId(network);
							if (serverLastId <= localLastId) {
								return true; // ok
							}
							appPref.setPromoUpdateId(serverLastId, network);
						} catch (JSONException e) {
						}

						// read and save command category list
						try {
							// Categories are replaced only when the array is non-empty, and a
							// single malformed category is skipped. A missing categoryTree reloads
							// asset categories only on refresh.
							JSONArray categories = newDataJson.getJSONArray("categoryTree");
							int catSize = categories.length();
							if (catSize > 0) {
								appDb.clearCategories();
								categoryList = new ArrayList<Category>();
								for (int i = 0; i < catSize; ++i) {
									try {
										categoryList.add(new Category(categories.getJSONObject(i)));
									} catch (JSONException e) {
									}
								}
								appDb.saveCategories(categoryList);
							}
						} catch (JSONException e) {
							// load categories from assets
							if (refresh) {
								Category.loadFromAssets(context);
							}
						}

						// read new commands and save
						try {
							JSONArray updateData = newDataJson.getJSONArray("updateData");
							listNewCommand = new HashSet<Command>();
							// Refresh inserts all commands in one batch. Otherwise each command is
							// saved on its own: only those saveCommand reports as saved join the
							// alarm set, while favourites and history are updated for every
							// received command. A malformed entry throws out of the whole block,
							// so on refresh nothing is inserted and no alarms are set.
							if (refresh) {
								numElement = updateData.length();
								for (int i = 0; i < numElement; ++i) {
									listNewCommand.add(new Command(updateData.getJSONObject(i)));
								}
								if (!listNewCommand.isEmpty()) {
									appDb.insertCommands(listNewCommand, network);
								}
							} else {
								Command com = null;
								numElement = updateData.length();
								for (int i = 0; i < numElement; ++i) {
									com = new Command(updateData.getJSONObject(i));
									if (appDb.saveCommand(com, network)) listNewCommand.add(com);
									appDb.updateFavourite(com, network);
									appDb.updateHistoryCommand(com, network);									
								}
							}
							// schedule alarms for the start and end times of the new commands
							scheduleExpiryAlarms(context, listNewCommand);
						} catch (JSONException e) {
						}

						//read expired commands and save
						if (!refresh) {
							// Each expiredData entry is an md5. A still-active command gets its
							// end date set to the current time and is saved along with its history
							// entry; unknown or already expired ones are left alone.
							JSONArray expiredMd5s = JsonUtils.getJsonArray(newDataJson, "expiredData"); 
							deletedNum = expiredMd5s.length();
							Command com = null;
							for (int i = 0; i < deletedNum; ++i) {
								com = appDb.getCommand(JsonUtils.getString(expiredMd5s, i), network);
								if (null != com) {
									if (!com.isExpired()) {
										com.setToDate(currentTime);
										appDb.saveCommand(com, network);
										appDb.updateHistoryCommand(com, network);
									}
								}
							}
						}
						//delete commands
						if (!refresh) {
							// Each non-empty removeData md5 deletes both the command and its
							// history record.
							JSONArray deleteList = JsonUtils.getJsonArray(newDataJson, "removeData");
							deletedNum = deleteList.length();
							for (int i = 0; i < deletedNum; ++i) {
								String md5 = JsonUtils.getString(deleteList, i);
								if (!TextUtils.isEmpty(md5)) {
									appDb.removeCommandByMd5(md5);
									// delete history for the deleted command
									appDb.deleteHistory(md5);
								}
							}
						} else {
							// for each command in history list, we request it from server
							List<CommandRecord> history = appDb.getHistory(network);
							// On refresh, every history entry for the operator is re-fetched from
							// the server, one request at a time. A returned command whose state is
							// not 1 gets its end date set to now, and an entry the server does not
							// return is deleted.
							Iterator<CommandRecord> iter = history.iterator();
							CommandRecord record = null;
							while (iter.hasNext()) {
								record = iter.next();
								String md5 = record.command.getMd5();
								Command com = fetchSingleCommand(context, md5, network);
								if (null != com) {
									if (com.getState() != 1) {
										com.setToDate(System.currentTimeMillis());
									}
									appDb.updateHistoryCommand(com, network);
								} else {
									// no server response: delete the local history record
									appDb.deleteHistory(md5);
								}
							}
						}							
						// Reached even if individual sections failed, as long as the body parsed
						// as JSON.
						lastUpdateSucceeded = true;
					}
				}
			}	
		}

		return lastUpdateSucceeded;
	}

	/**
	 * Sets one RTC alarm at each future start time and end time of the given commands, and skips
	 * past times. The action embeds the timestamp and the request code is 0. Commands sharing a
	 * timestamp therefore share one PendingIntent, so setting it again replaces the earlier alarm
	 * rather than adding one.
	 */
	private static void scheduleExpiryAlarms(Context context, Set<Command> listNewCmd) {
		if (listNewCmd == null || listNewCmd.isEmpty()) {
			return;
		}
		
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		long validFrom, validTo;
		for (Command cmd : listNewCmd) {
			validFrom = cmd.getFromDate();
			validTo = cmd.getToDate();
			if (validFrom > now) {
				Intent intent = new Intent(context, ScheduledNotificationGoOffListener.class).setAction("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION_" + validFrom);
				manager.set(AlarmManager.RTC, validFrom, PendingIntent.getBroadcast(context, 0, intent, 0));
			}
			if (validTo > now) {
				Intent intent = new Intent(context, ScheduledNotificationGoOffListener.class).setAction("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION_" + validTo);
				manager.set(AlarmManager.RTC, validTo, PendingIntent.getBroadcast(context, 0, intent, 0));
			}
		}
	}

	/**
	 * Fallback after a failed refresh: restores the operator's bundled commands and the categories
	 * shipped in assets.
	 */
	private static void resetLocalData(Context context, MobileOperator network) {
		//reload the network's bundled commands
		Command.reloadBundledCommands(context, network);
		//load first from assets
		Category.loadFromAssets(context);
	}
	
	/**
	 * Fetches one command by md5. It is returned only when the JSON reply has rpC parsing to 1 and
	 * a non-empty rpD array, and it is built from that array's first element. Any network, status,
	 * parse or code failure returns null, which the refresh loop treats as a reason to delete the
	 * history entry.
	 */
	private static Command fetchSingleCommand(Context context, String md5, MobileOperator network) {
		Command com = null;
		final HttpPost request = PromotionRequests.createCommandRequest(context, md5, network);
		if (null != request) {
			String responseText = null;
			try {
				final HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(request);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseText = out.toString();
				} else {
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			if (!TextUtils.isEmpty(responseText)) {
				JSONObject json = null;
				try {
					json = new JSONObject(responseText);
				} catch (JSONException e) {
				}
				int result = 0;
				if (json != null) {
					try {
						result = Integer.parseInt(json.getString("rpC")); // error code = 1 -> success
					} catch (NumberFormatException ignored) {
					} catch (JSONException ignored) {
					}
					if (result == 1) {
						try {
							JSONArray rpd = json.getJSONArray("rpD");
							if (rpd != null && rpd.length() > 0) {
								com = new Command(rpd.getJSONObject(0));
							}
						} catch (JSONException ignored) {
						}
					}
				}
			}
		}
		return com;
	}

	/**
	 * Syncs the operator's number list, checking NetworkUtils.isConnected where applyServerUpdates
	 * uses isNetworkAvailable. Returns true when the stored number update id is already current or
	 * when updateData was read. Returns false when offline, when no request was built, when the
	 * call failed, or when the body is not JSON or lacks updateId or updateData.
	 */
	private static boolean applyIncrementalUpdates(Context context, MobileOperator network) {
		boolean lastUpdateSucceeded = false;
		if (NetworkUtils.isConnected(context)) {
			final HttpPost request = PromotionRequests.createIncrementalRequest(context, network);
			if (null != request) {
				String responseText = null;
				try {
					final HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseText = out.toString();
					} else {
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				if (!TextUtils.isEmpty(responseText)) {
					JSONObject resData = null;
					int serverLastId = 0;
					try {
						resData = new JSONObject(responseText);
						serverLastId = resData.getInt("updateId");
						PromotionPrefs appPref = PromotionPrefs.getInstance(context);
						int localLastId = appPref.getNumberUpdateId(network);
						// Example: with stored 10, a server value of 12 stores 12 and applies the
						// lists, while 10 or lower returns true with no changes. The id is saved
						// before the lists are read, so a failure after this point still returns
						// false with the id advanced.
						if (serverLastId <= localLastId) {
							return true; // ok
						}
						appPref.setNumberUpdateId(serverLastId, network);
					} catch (JSONException e) {
						return lastUpdateSucceeded;
					}
					
					PromoDatabase appDb = PromoDatabase.getInstance(context);

					// read removed numbers
					try {
						// Each removeData entry is an object whose pn is deleted for this
						// operator. One malformed entry ends the removal loop, but processing
						// continues with updateData.
						JSONArray removedNumbers = resData.getJSONArray("removeData");
						for (int idx = 0; idx < removedNumbers.length(); idx++) {
							String item = removedNumbers.getJSONObject(idx).getString("pn");
							if (!TextUtils.isEmpty(item)) {
								appDb.deleteNumber(item, network);
							}
						}					
					} catch (JSONException e) {}
					
					//read updated numbers and save
					JSONArray updatedNumbers = null;
					try {
						updatedNumbers = resData.getJSONArray("updateData");
					} catch (JSONException e) {
						return lastUpdateSucceeded;
					}
					List<String> numbers = new ArrayList<String>();
					// Unlike removals, a malformed update entry is skipped on its own. Numbers are
					// trimmed and saved in one batch only when at least one was read.
					for (int idx = 0; idx < updatedNumbers.length(); idx++) {
						try {
							String item = updatedNumbers.getJSONObject(idx).getString("pn");
							if (!TextUtils.isEmpty(item)) {
								numbers.add(item.trim());
							}
						} catch (JSONException e) {
						}
					}
					if (!numbers.isEmpty()) {
						appDb.saveNumbers(numbers, network);
					}
					// An updateData array that yields no numbers still counts as success.
					lastUpdateSucceeded = true;
				}
			}
		}
		return lastUpdateSucceeded;
	}

	private PromotionUpdater() {
	}

}
