/*
 * Keeps one shared controller that the current BenefitsBaseActivity registers with through
 * setActivity. That call must come before the icon or item handlers, since both read the activity.
 * setMessageCount stores the unread count, which updateMessageCenterIcon later paints as a red
 * badge and appends to the item title. onOptionsItemSelected turns menu choices into navigation
 * calls on the activity. enableMenu and disableMenu switch every item on or off, using a counter
 * to carry over enables that arrived while the menu was still null.
 */
package com.belsavik.session;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.activity.PreLoginActivity;
import com.belsavik.resource.MenuItemBehavior;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

public class MenuController {

   /**
    * Set only by setActivity and replaced, not cleared, when another activity registers.
    */
   private BenefitsBaseActivity activity;
   private static MenuController instance;
   private String messageCenterCount;
   /**
    * Number of enableMenu calls that found no menu; each later disableMenu uses one up instead of
    * disabling items.
    */
   private int disableDepth = 0;
   
   private MenuController() {

   }

   public static MenuController getInstance() {
      if(instance == null) {
         instance = new MenuController();
      }
      return instance;
   }

   /**
    * Repaints the item at index 1 as the message centre and leaves menus with fewer than two items
    * untouched; resources and the title string come from the registered activity.
    */
   public void updateMessageCenterIcon(final Menu menu) {
      if (menu != null && menu.size() >= 2) {
         final MenuItem menuItem = menu.getItem(1);

         final Resources res = activity.getResources();

         final Bitmap messageIconBitmap = BitmapFactory.decodeResource(res, R.drawable.button_message_center);

         final float messageIconWidth = messageIconBitmap.getWidth();
         final float messageIconHeight = messageIconBitmap.getHeight();

         // A fresh bitmap of the same size and pixel config receives a copy of the icon, so the
         // badge is painted onto the copy rather than the decoded resource.
         final Bitmap finalBitmap = Bitmap.createBitmap((int) messageIconWidth, //
                                                       (int) messageIconHeight, //
                                                       messageIconBitmap.getConfig() //
               );

         final Canvas iconCanvas = new Canvas(finalBitmap);

         iconCanvas.drawBitmap(messageIconBitmap, 0, 0, null);

         // A badge is drawn only for a non-empty count other than "0", so "5" gets a badge and "0"
         // does not.
         if (messageCenterCount != null && !messageCenterCount.equals("") && !messageCenterCount.equals("0")) {

            // The badge scales with the icon: a 100 by 100 icon gets radius 30 centred at (70,
            // 30), near the top right.
            final float radius = messageIconWidth * 0.3f;

            //Draw a red circle
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);

            iconCanvas.drawCircle(messageIconWidth * 0.70f, // 
                                  messageIconHeight * 0.3f, //
                                  radius, //
                                  paint);

            paint = new Paint();
            // Text height is 40% of the icon height and the baseline sits at 45%, so a 100-pixel
            // icon gets size 40 and baseline 45, inside the circle.
            paint.setTextSize(messageIconHeight * 0.4f);
            paint.setColor(Color.WHITE);

            // Centres the text on the circle's x: with a 100-pixel-wide icon and text 20 pixels
            // wide, x is 70 - 10 = 60.
            final float xVal = (messageIconWidth * 0.7f) - (paint.measureText(messageCenterCount) / 2);

            iconCanvas.drawText(messageCenterCount, //
                                xVal, //
                                messageIconHeight * 0.45f, //
                                paint);
         }

         final Drawable finalDrawable = new BitmapDrawable(res, finalBitmap);

         // This check does not exclude "0", so a count of "0" gives "<title> - 0" with no badge,
         // while null or empty gives the plain title.
         final String menuTitle = (messageCenterCount == null || messageCenterCount.length() == 0) //
                                    ? activity.getString(R.string.action_message_center) //
                                    : String.format("%s - %s", //
                                                    activity.getString(R.string.action_message_center), //
                                                    messageCenterCount //
                                    );

         menuItem.setIcon(finalDrawable);
         menuItem.setTitle(menuTitle);
      }
   }

   /**
    * Registers the activity and enables its menu at once; if getMenu returns null, the enable is
    * recorded in disableDepth instead.
    */
   public void setActivity(final BenefitsBaseActivity activity) {
      this.activity = activity;
      enableMenu(this.activity.getMenu());
   }
   
   /**
    * Only stores the text; the icon changes on the next updateMessageCenterIcon call.
    */
   public void setMessageCount(final String messageCount) {
      this.messageCenterCount = messageCount;
   }
   
   /**
    * Returns true for every id, unknown ones included, so each selection counts as handled.
    */
   public boolean onOptionsItemSelected(final MenuItem item) {
      Uri targetUri; 
      
      int id = item.getItemId();
      // Looked up on every selection; when it is null, the contact-us and settings items do
      // nothing.
      com.belsavik.resource.MenuItem helpMenuItem = MenuItemCache.getInstance().getHelpMenuItem(MenuItemBehavior.Help);
 
      switch(id) {
      
         case android.R.id.home:

            Intent parentIntent = NavUtils.getParentActivityIntent(activity);

            // With no declared parent, the activity just finishes instead of navigating up.
            if (parentIntent == null) {
               
               activity.finish();
               
            } else if (NavUtils.shouldUpRecreateTask(activity, parentIntent)) {
               // This activity is not part of the application's task, so create a new task
               // with a synthesized back stack.
               TaskStackBuilder.create(activity).addNextIntentWithParentStack(parentIntent).startActivities();
            } else {
               // This activity is part of the application's task, so simply
               // navigate up to the hierarchical parent activity.
               NavUtils.navigateUpTo(activity, parentIntent);
            }
            
            break;
      
         case R.id.action_home:

            activity.goHome();
            
            break;
            
         case R.id.action_message_center:
            
            // Uses the receipts-required URI and a literal title rather than a string resource.
            targetUri = ServiceUris.getInstance().getReceiptsRequiredUri();
            
            activity.openScreen(targetUri, "Message Center", ViewType.MessageCenter );
            break;
            
         case R.id.action_1me:
            // The 1me screen is opened with a null URI.
            targetUri = null;
            
            activity.openScreen(targetUri, activity.getString(R.string.action_1me), ViewType.OneMe );
            break;
            
         case R.id.action_contact_us:

            // Both checks must pass; with no help item or no help URI, the choice is silently
            // ignored.
            if(helpMenuItem != null) {
               targetUri = ServiceUris.getInstance().getHelpUri();

               if(targetUri != null) {
                  activity.openScreen(targetUri, activity.getString(R.string.action_contact_us), ViewType.ContactUs );
               }
            }
            break;
         
         case R.id.action_settings:
            
            if(helpMenuItem != null) {
               targetUri = ServiceUris.getInstance().getHelpUri();
               
               if(targetUri != null) {
                  // Settings uses the same help URI as contact-us, with a different title and view
                  // type.
                  activity.openScreen(targetUri, activity.getString(R.string.HelpSettingsTitle), ViewType.Settings );
               }
            }
            break;
         
         case R.id.action_logout:

             // Launch login activity 
             Intent intent = new Intent(activity, Login.class);
             // Login is started before temp files and credentials are cleared. As after a timeout,
             // it comes back to the top of its task and every screen above it is closed.
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
             activity.startActivity(intent);
             TempFileManager.getInstance(activity).deleteAllTempFiles();
             CredentialManager.getInstance().clearCredentials();
             
             break;
             
         case R.id.action_prelogin_contact_us:
           
           // The contact screen comes from the app object and travels to PreLoginActivity as an
           // extra under the OtherExtraKeyScreen key.
           final Screen contactScreen = activity.getMobileBenefits().getContactScreen();
            
           // Reuses the intent variable declared in the logout case, because all cases of a switch
           // share one scope.
           intent = new Intent(activity, PreLoginActivity.class);
           
           intent.putExtra(activity.getString(R.string.OtherExtraKeyScreen ), contactScreen);
           
           activity.startActivity(intent);

            break;
            
         case R.id.action_prelogin_settings:
           
           final Screen settingsScreen = activity.getMobileBenefits().getSettingsScreen();
            
           intent = new Intent(activity, PreLoginActivity.class);
           
           intent.putExtra(activity.getString(R.string.OtherExtraKeyScreen ), settingsScreen);
           
           activity.startActivity(intent);

            break;
            
         default : 
            
            break;
      }
      
      return true;
   }

   /**
    * Enables all items of a non-null menu; a null menu instead bumps disableDepth, so the next
    * disableMenu call is absorbed.
    */
   public void enableMenu(final Menu menu) {      
      //enable every item
      if(menu != null) {

         for(int i=0; i<menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            
            menuItem.setEnabled(true);
         }
      }
      else {
         //If the menu is still null, keep track so we can enable the entire menu
         disableDepth++;
      }
   }

   /**
    * If enables were recorded against a null menu, this consumes one and leaves items as they are.
    * Otherwise it disables all items of a non-null menu. For example, enable(null) then
    * disable(menu) leaves the menu untouched and the depth back at 0.
    */
   public void disableMenu(final Menu menu) {
      if(disableDepth > 0) {
         disableDepth--;
      }
      else if(menu != null) {
         for(int i=0; i<menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            
            menuItem.setEnabled(false);
         }
      }               
   }
}
