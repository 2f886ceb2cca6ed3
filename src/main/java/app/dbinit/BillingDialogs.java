/*
 * Builds the alert dialogs for ads, internet, billing, code and restore messages through one
 * static Companion instance. Plain message dialogs come back as AlertDialog.Builder objects, so
 * the caller decides when to create and show them. Each has an OK button with no listener, which
 * only dismisses it. The four purchase dialogs instead inflate a layout and return an already
 * created Dialog whose controls live in that layout. The two billing error builders append the
 * text that BillingController.companion.errorDescription gives for the result code.
 */
package app.dbinit;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.resources2.LayoutIds;
import app.resources2.StringRes;
import app.billing.BillingController;

public final class BillingDialogs {
   public static final BillingDialogs.Companion companion = new BillingDialogs.Companion();

   public static final class Companion {
      private Companion() {
      }

      public final AlertDialog.Builder adsDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(StringRes.dialog_title_ads);
         builder.setMessage(StringRes.dialog_content_ads);
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      /**
       * The layout is inflated without a parent and becomes the dialog's whole content view. The
       * dialog is created but not shown, and nothing here attaches listeners to the inflated
       * views.
       */
      public final Dialog buyActivateDialog(AppCompatActivity act) {
         AlertDialog.Builder builder = new AlertDialog.Builder(act);
         builder.setView(act.getLayoutInflater().inflate(LayoutIds.dlg_buy_activate, null));
         AlertDialog dialog = builder.create();
         return dialog;
      }

      /**
       * Differs from buyActivateDialog only in the layout. Each call inflates a fresh view, so two
       * dialogs never share views.
       */
      public final Dialog buyCodeSelectDialog(AppCompatActivity act) {
         AlertDialog.Builder builder = new AlertDialog.Builder(act);
         builder.setView(act.getLayoutInflater().inflate(LayoutIds.dlg_buy_code_select, null));
         AlertDialog dialog = builder.create();
         return dialog;
      }

      public final Dialog buyWithCodeDialog(AppCompatActivity act) {
         AlertDialog.Builder builder = new AlertDialog.Builder(act);
         builder.setView(act.getLayoutInflater().inflate(LayoutIds.dlg_buy_with_code, null));
         AlertDialog dialog = builder.create();
         return dialog;
      }

      public final Dialog buyWithSmsDialog(AppCompatActivity act) {
         AlertDialog.Builder builder = new AlertDialog.Builder(act);
         builder.setView(act.getLayoutInflater().inflate(LayoutIds.dlg_buy_with_sms, null));
         AlertDialog dialog = builder.create();
         return dialog;
      }

      public final AlertDialog.Builder internetDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(StringRes.dialog_title_internet);
         builder.setMessage(StringRes.dialog_content_internet);
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      /**
       * The message is the localized billing error text, a blank line, then the description for
       * result. For result 2 the second part reads "SERVICE_UNAVAILABLE - Network connection is
       * down". A code outside -3..8 gives an empty description, leaving the text followed by two
       * newlines.
       */
      public final AlertDialog.Builder billingErrorDialog(AppCompatActivity ctx, int result) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(StringRes.dialog_title_billing_error);
         builder.setMessage(ctx.getString(StringRes.dialog_content_billing_error) + "\n\n"
                 + BillingController.companion.errorDescription(result));
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      /**
       * Builds its message the same way as billingErrorDialog, but with the purchase error title
       * and text.
       */
      public final AlertDialog.Builder billingPurchaseErrorDialog(AppCompatActivity ctx, int result) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(StringRes.dialog_title_billing_purchase_error);
         builder.setMessage(ctx.getString(StringRes.dialog_content_billing_purchase_error) + "\n\n"
                 + BillingController.companion.errorDescription(result));
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      /**
       * Unlike the billing dialogs, this one has no title and uses a neutral OK button, as do the
       * two restore dialogs below.
       */
      public final AlertDialog.Builder applicationBuyErrorDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setMessage(StringRes.msg_application_buy_error);
         builder.setNeutralButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      public final AlertDialog.Builder billingDoneDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         String content = ctx.getString(StringRes.dialog_content_billing_done);
         String appName = ctx.getString(StringRes.app_name);
         // Every occurrence of the literal "[app]" placeholder in the done message is replaced by
         // the app name; a message without it is used unchanged.
         content = content.replace("[app]", appName);
         builder.setTitle(StringRes.dialog_title_billing_done);
         builder.setMessage(content);
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      public final AlertDialog.Builder billingPendingDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(StringRes.dialog_title_billing_pending);
         builder.setMessage(StringRes.dialog_content_billing_pending);
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      /**
       * value selects one of three code messages or the generic error message. Any other string
       * gives an empty message, and a null value makes the string switch throw a
       * NullPointerException.
       */
      public final AlertDialog.Builder codeErrorDialog(AppCompatActivity ctx, String value) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         String info;
         switch (value) {
            case "CODE1":
               info = ctx.getString(StringRes.code_1);
               break;
            case "CODE2":
               info = ctx.getString(StringRes.code_2);
               break;
            case "CODE3":
               info = ctx.getString(StringRes.code_3);
               break;
            case "ERROR":
               info = ctx.getString(StringRes.code_error);
               break;
            default:
               info = "";
               break;
         }

         builder.setMessage(info);
         builder.setPositiveButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      public final AlertDialog.Builder nothingToRestoreDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setMessage(StringRes.msg_application_nothing_to_restore);
         builder.setNeutralButton(StringRes.btn_dialog_OK, null);
         return builder;
      }

      public final AlertDialog.Builder restoredDialog(AppCompatActivity ctx) {
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setMessage(StringRes.msg_application_restored);
         builder.setNeutralButton(StringRes.btn_dialog_OK, null);
         return builder;
      }
   }
}
