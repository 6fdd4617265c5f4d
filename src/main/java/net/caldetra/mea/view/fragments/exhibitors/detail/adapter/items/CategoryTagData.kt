package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

/** One category shown as a tag: its name and its colour ("#RRGGBB"). */
data class CategoryTagData(val name: String, val color: String)
