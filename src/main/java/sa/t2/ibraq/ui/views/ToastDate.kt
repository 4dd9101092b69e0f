package sa.t2.ibraq.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import sa.t2.ibraq.databinding.ToastDateBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The date separator of the message list (msg_separater): shows the day of the messages that
 * follow it, in the form the list's date popup uses.
 */
class ToastDate : FrameLayout {

    val binding: ToastDateBinding = ToastDateBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun set(date: Date) {
        binding.textViewDate.text = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(date)
    }
}
