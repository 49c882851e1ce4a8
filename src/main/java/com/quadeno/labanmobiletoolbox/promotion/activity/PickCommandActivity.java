/*
 * Lets the user browse one operator's command tree and pick a single command, which goes back to
 * the caller with RESULT_OK under the extra key F3114. The operator comes from the intent extra,
 * else the first SIM setting, else the second. Category taps and back presses move the PathView
 * and the adapter's parent filter together, as CommandListActivity does.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.ThemedActivity;
import com.quadeno.labanmobiletoolbox.promotion.PathView;
import com.quadeno.labanmobiletoolbox.promotion.adapter.PromoListAdapter;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

public class PickCommandActivity extends ThemedActivity implements
        AdapterView.OnItemClickListener {

  private PromoListAdapter promoAdapter;
  private HorizontalScrollView pathScrollView;
  private PathView pathView;
  private MobileOperator      provider;

  @Override
  protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);

    setTitle(R.string.add_2_fav);

    setContentView(R.layout.activity_promo_pick_command_function);

    Intent intent = getIntent();
    if (intent != null) {
      provider = (MobileOperator) intent
              .getSerializableExtra("com.quadeno.labanmobiletoolbox.promotion.NETWORK_PROVIDER_TAG");
    }
    // Each fallback runs only while provider is still null, so an operator passed in the intent
    // takes precedence over both settings.
    if (provider == null) {
      provider = AppSettings.getNetworkProvider(this);
    }
    if (provider == null) {
        provider = AppSettings.get2ndNetworkProvider(this);
    }
    final ListView commandListView = (ListView) findViewById(R.id.elvCommands);
    final PromoDatabase store = PromoDatabase.getInstance(this);
    // No favourite listener is passed because this screen only picks; the list starts at parent id
    // -1.
    promoAdapter = new PromoListAdapter(this, store.getCommandsForNetwork(provider), null);
    commandListView.setAdapter(promoAdapter);
    commandListView.setOnItemClickListener(this);
    promoAdapter.filterByParentId(-1);
    pathScrollView = (HorizontalScrollView)findViewById(R.id.scroll_path);
    pathView = (PathView)findViewById(R.id.tvPath);
    pathView.setPromoItemAdapter(promoAdapter);
    pathView.setNetworkProvider(provider);
  }

  @Override
  public void onItemClick(final AdapterView parent, final View view, final int position,
          final long id) {
    final Item item = promoAdapter.getItemAt(position);
    // A category drills down by its categoryId and scrolls the path bar to its end; a command
    // becomes the result and closes the activity.
    if (item instanceof Category) {
      final Category category = (Category) item;
      pathView.pushItem(category);
      promoAdapter.filterByParentId(category.categoryId);
      ViewUtils.scrollToEnd(pathScrollView);
    } else {
        final Command command = (Command) item;
        Intent intent = new Intent();
        intent.putExtra("F3114", command);
        setResult(RESULT_OK, intent);
        finish();
    }       
  }
  
  @Override
  public void onBackPressed() {
      // Back pops one path level and filters by the popped category's parentId; only with an empty
      // path does the default back handling close the screen.
      if (!pathView.isPathEmpty()) {
          promoAdapter.filterByParentId(pathView.popItem().parentId);
      }else 
      {        
          super.onBackPressed();
      }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A result carrying the extra key 04353 is handed unchanged to this activity's own caller,
      // and the activity then finishes; any other result is ignored.
      if (resultCode == RESULT_OK && data != null && data.hasExtra("04353")) {
          setResult(RESULT_OK, data);
          finish();
      }
  }
}
