/*
 * Opens the full function screen when the grid's extra "more" cell is tapped. It starts the screen
 * from the adapter's context.
 */
package app.home.function;

import android.view.View;

import com.drararia.westore.activity.AgentActivity;

class MoreClickListener implements View.OnClickListener {
	final FunctionGridAdapter adapter;

	MoreClickListener(FunctionGridAdapter functionGridAdapter) {
		this.adapter = functionGridAdapter;
	}

	@Override
	public void onClick(View view) {
		this.adapter.context.startActivity(AgentActivity
				.createIntent(this.adapter.context, 4385));
	}
}
