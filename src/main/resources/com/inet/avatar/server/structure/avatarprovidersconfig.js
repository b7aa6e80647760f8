// Renders the entries of the property type "ItemListAvatarProviders": each configured provider by its display name, else its key.
window.ItemListAvatarProviders = function( entry ) {
    return entry.displayName || entry.key;
};
