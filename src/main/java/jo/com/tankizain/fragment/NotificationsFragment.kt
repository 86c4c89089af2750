/*
 * Shows notifications from local storage in a RecyclerView, with a text field that narrows the
 * list. onViewCreated creates the presenter and sets up the list. onStart shows a progress dialog
 * and starts the presenter, which answers through showData with a cursor or showError with a
 * message; either one hides the dialog. showData wraps the cursor in NotificationsAdapter and
 * gives it a query provider, so filter text re-queries the notifications table by name. onStop
 * stops the presenter before the fragment itself stops.
 */
package jo.com.tankizain.fragment

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FilterQueryProvider

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule
import com.selrivio.tanklevel.core.mvp.presenter.NotificationsFragmentPresenter
import com.selrivio.tanklevel.core.mvp.view.NotificationsFragmentView
import com.pushtorefresh.storio.sqlite.queries.Query

import jo.com.tankizain.R
import jo.com.tankizain.adapter.NotificationsAdapter

import timber.log.Timber

class NotificationsFragment: BaseFragment(), NotificationsFragmentView {

    /**
     * Null until onViewCreated creates it, so the lifecycle methods reach it through safe calls.
     */
    private var presenter: NotificationsFragmentPresenter? = null

    companion object {
        /**
         * Returns a new fragment carrying an empty arguments bundle.
         */
        fun newInstance(): NotificationsFragment {
            val myFragment = NotificationsFragment()

            val args = Bundle()
            myFragment.setArguments(args)

            return myFragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_noifications, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = NotificationsFragmentPresenter(this)

        // The list is looked up by id each time it is needed, here and again in the filter
        // listener, showData and showError.
        this.view!!.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(
            context
        )
        this.view!!.findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)
        this.view!!.findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // The list adapter only exists after showData has run, so text typed before that filters
        // nothing.
        this.view!!.findViewById<AppCompatEditText>(R.id.text_filter).addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Timber.tag("GroupsFragment").d("FILTER: $s")
                if (s != "") {
                    (this@NotificationsFragment.view!!.findViewById<RecyclerView>(R.id.recycle_view).adapter as NotificationsAdapter?)?.filter?.filter(s)
                }
            }
            override fun afterTextChanged(s: Editable) { }
        })
    }

    override fun onStart() {
        super.onStart()
        Timber.tag("NotificationsFragment").d("onStart")
        // The dialog stays up until showData or showError hides it.
        showProgressDialog()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        Timber.tag("NotificationsFragment").d("onResume")
    }

    override fun onPause() {
        Timber.tag("NotificationsFragment").d("onPause")
        super.onPause()
    }

    override fun onStop() {
        presenter?.onStop()
        Timber.tag("NotificationsFragment").d("onStop")
        super.onStop()
    }

    /**
     * Read from MainPrefs on every call, so a stored value that changes is picked up on the next
     * request.
     */
    override fun getUsername(): String? {
        return MainPrefs.username
    }

    override fun getPassword(): String? {
        return MainPrefs.password
    }

    override fun showData(cursor: Cursor) {
        Timber.tag("NotificationsFragment").d("showData")
        try {
            val adapter = NotificationsAdapter(context, cursor)
            // Filter text such as "pump" becomes the argument "%pump%", which matches any row
            // whose name contains it anywhere. The query runs blocking and returns a fresh cursor
            // for the adapter.
            adapter.setFilterQueryProvider(FilterQueryProvider { filter ->
                StorageModule.getInstance().getStorage().get()
                    .cursor()
                    .withQuery(
                        Query.builder()
                            .table("notifications")
                            .where("name LIKE ?")
                            .whereArgs("%$filter%")
                            .build()
                    )
                    .prepare()
                    .executeAsBlocking()
            })
            // Replaces whatever adapter the list held before, so each showData call rebuilds the
            // list from the given cursor.
            view!!.findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        } catch (e: Exception) {
        } finally {
            // Placed in finally so the dialog is hidden even when building the adapter throws.
            hideProgressDialog()
        }

    }

    override fun showError(error: String) {
        hideProgressDialog()
        // The snackbar is anchored to the list view, so this needs the fragment's view to still
        // exist.
        Snackbar.make(view!!.findViewById<RecyclerView>(R.id.recycle_view), error, Snackbar.LENGTH_LONG).show()
    }

}
