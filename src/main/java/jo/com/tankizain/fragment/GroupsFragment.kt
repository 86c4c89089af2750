/*
 * Shows the unit groups in a filterable list, getting the first cursor from a presenter and
 * querying the "unit_groups" table again as the user types. onStart shows a progress dialog and
 * starts the presenter, which replies through showData or showError, and both of those hide the
 * dialog. The filter listener only acts once showData has put a GroupsAdapter on the list, because
 * before then the list has no adapter.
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

import com.selrivio.tanklevel.core.mvp.model.data.StorageModule
import com.selrivio.tanklevel.core.mvp.presenter.UnitGroupsFragmentPresenter
import com.selrivio.tanklevel.core.mvp.view.UnitGroupsFragmentView
import com.pushtorefresh.storio.sqlite.queries.Query

import jo.com.tankizain.R
import jo.com.tankizain.adapter.GroupsAdapter

import timber.log.Timber

class GroupsFragment : BaseFragment(), UnitGroupsFragmentView {

    companion object {
        fun newInstance(): GroupsFragment {
            val myFragment = GroupsFragment()
            val args = Bundle()
            // The fragment gets an empty arguments bundle, so it reads no settings from its
            // arguments.
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * The presenter is built in onViewCreated, so it stays null until then and the safe calls in
     * onStart and onStop do nothing.
     */
    private var presenter: UnitGroupsFragmentPresenter? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_groups, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = UnitGroupsFragmentPresenter(this)

        val layoutManager = LinearLayoutManager(context)
        // The same RecyclerView is looked up again on each use rather than kept in a field.
        this.view.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = layoutManager
        this.view.findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        this.view.findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(dividerItemDecoration)

        val filterText = this.view.findViewById<AppCompatEditText>(R.id.text_filter)
        filterText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Timber.tag("GroupsFragment").d("FILTER: $s")
                if (s != "") {
                    // The list has no adapter until showData has installed a GroupsAdapter.
                    val adapter = this@GroupsFragment.view.findViewById<RecyclerView>(R.id.recycle_view).adapter as GroupsAdapter?
                    adapter?.filter?.filter(s)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        Timber.tag("GroupsFragment").d("onStart")
        // The dialog stays up until showData, showError or onStop hides it.
        showProgressDialog()
        presenter?.onStart()
    }

    override fun onStop() {
        // The presenter is stopped before the dialog is hidden, mirroring the order in onStart.
        presenter?.onStop()
        hideProgressDialog()
        Timber.tag("GroupsFragment").d("onStop")
        super.onStop()
    }

    override fun showData(cursor: Cursor) {
        // Any exception while building or installing the adapter is swallowed, and the finally
        // block still hides the progress dialog.
        try {
            val adapter = GroupsAdapter(context, cursor)
            // Each filter constraint is wrapped in percent signs, so typing "ta" runs the query
            // name LIKE '%ta%', which matches "ta" anywhere in a group name; the cursor comes back
            // from a blocking call on the shared storage.
            adapter.filterQueryProvider = FilterQueryProvider {
                val storio = StorageModule.getInstance().storage.get()
                storio.cursor()
                        .withQuery(Query.builder().table("unit_groups").where("name LIKE ?").whereArgs("%$it%").build())
                        .prepare()
                        .executeAsBlocking()
            }
            this.view.findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        } catch (e: Exception) {
            return
        } finally {
            hideProgressDialog()
        }
    }

    override fun showError(error: String) {
        hideProgressDialog()
        // The Snackbar is anchored to the list view, so it needs the fragment's view to exist.
        Snackbar.make(this.view.findViewById<RecyclerView>(R.id.recycle_view), error, Snackbar.LENGTH_LONG).show()
    }
}
